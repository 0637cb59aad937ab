/*
 * Declares a getter and setter pair for each mapping property of a root object: dataset, group,
 * database, collection, class names, path, root type, business-collection and system-set flags,
 * label, description, custom value, import sequence, daemon server URL and database type. It also
 * declares three methods that return string keys for the object, whose format each implementation
 * decides. Because the interface extends Serializable, implementations can be serialized, provided
 * the fields they hold are serializable too.
 */
package be.obvovik.jc.dbmanager;

import java.io.Serializable;

/**
 * Describes the mapping values of a root object.
 */
public interface RootInterface extends Serializable
{
	public abstract String getValueDatasetName();

	public abstract String getValueGroupName();

	public abstract String getValueDatabaseName();

	public abstract String getValueCollectionName();

	public abstract String getValueFullClassName();

	public abstract String getValueQueryClassName();

	public abstract String getValueParentClassName();

	public abstract String getValueDbFullPath();

	public abstract int getValueDbRootType();

	public abstract boolean getValueIsBizzColl();

	public abstract String getValueLabel();

	public abstract String getValueDescription();

	public abstract String getValueCustomValue();

	public abstract boolean getValueIsSystemSet();

	public abstract int getValueImportSequence();
	
	public abstract String getValueDbDaemonServerUrl();

	public abstract int getDbType();

	public abstract void setValueDatasetName(String datasetName);

	public abstract void setValueGroupName(String groupName);

	public abstract void setValueDatabaseName(String databaseName);

	public abstract void setValueCollectionName(String collectionName);

	public abstract void setValueFullClassName(String fullClassName);

	public abstract void setValueQueryClassName(String queryClassName);

	public abstract void setValueParentClassName(String parentClassName);

	public abstract void setValueDbFullPath(String dbFullPath);

	public abstract void setValueDbRootType(int dbRootType);

	public abstract void setValueIsBizzColl(boolean isBizzColl);

	public abstract void setValueLabel(String label);

	public abstract void setValueDescription(String description);

	public abstract void setValueCustomValue(String customValue);

	public abstract void setValueIsSystemSet(boolean isSystemSet);

	public abstract void setValueImportSequence(int importSequence);
	
	public abstract void setValueDbDaemonServerUrl(String dbDaemonServerUrl);

	public abstract void setDbType(int dbType);

	public abstract String toKey();

	public abstract String getCollectionKey();

	public abstract String toSecurityKey();
}
