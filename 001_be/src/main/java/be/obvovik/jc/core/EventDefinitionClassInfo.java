/*
 * Describes the persistent layout of EventDefinition objects to the com.odi persistence library.
 * The static field table lists each stored attribute with its name and kind. create hands back a
 * new EventDefinition built from this descriptor. getClassDescriptor resolves the described class
 * by name, and getFields exposes the field table.
 */
package be.obvovik.jc.core;

import com.odi.ClassInfo;
import com.odi.Field;
import com.odi.IPersistent;

public final class EventDefinitionClassInfo extends ClassInfo
{
	// Persistent field layout of EventDefinition, in storage order
	private static Field[] fields = {
		Field.createInt("ODITheHashCode"),
		Field.createString("name"),
		Field.createString("description"),
		Field.createInt("eventtype"),
		Field.createInt("actiontype"),
		Field.createBoolean("enabled"),
		Field.createString("directory"),
		Field.createString("mask"),
		Field.createLong("minfileage"),
		Field.createInt("minfilecount"),
		Field.createInt("minfilesize"),
		Field.createBoolean("uniquefilerename"),
		Field.createBoolean("keepoks"),
		Field.createString("renametriggerfiletodir"),
		Field.createLong("pollfreq"),
		Field.createBoolean("allowparallel"),
		Field.createInt("runcount"),
		Field.createClass("timeschedule", "be.obvovik.jc.core.EventSchedule"),
		Field.createString("extcmdname"),
		Field.createBoolean("extcmdwaitfor"),
		Field.createString("extjcmdname"),
		Field.createStringArray("parameters", 1),
		Field.createString("jcjobname"),
		Field.createString("jcjobjobdaemonbindurl"),
		Field.createString("jcjobdbdaemonbindurl"),
		Field.createString("jcjobdbserverusername"),
		Field.createString("jcjobdbserverpassword"),
		Field.createString("jcjobdatasetname"),
		Field.createString("jcjobtracefile"),
		Field.createClass("ibmnotificationstartmask", "be.obvovik.jc.core.IBMNotificationMessage"),
		Field.createClass("ibmnotificationparallelmask", "be.obvovik.jc.core.IBMNotificationMessage"),
		Field.createInt("listenertcpport"),
		Field.createString("listenbindipaddress"),
		Field.createString("listenmessagestart"),
		Field.createString("listenmessageterminator"),
		Field.createByteArray("listenreplymessage", 1),
		Field.createString("props"),
		Field.createString("params"),
		Field.createLong("lastrunstarttime"),
		Field.createLong("lastrunstoptime"),
		Field.createInt("lastrunexitcode"),
		Field.createBoolean("notstop"),
		Field.createLong("nextruntime"),
		Field.createLong("timestamp")
	};

	public EventDefinitionClassInfo()
	{
	}

	@Override
	public IPersistent create()
	{
		// The new object receives this descriptor through its constructor.
		return new EventDefinition(this);
	}

	@Override
	public Class getClassDescriptor() throws ClassNotFoundException
	{
		// Resolved with Class.forName, so a missing or unloadable EventDefinition surfaces here as
		// the declared ClassNotFoundException.
		return Class.forName("be.obvovik.jc.core.EventDefinition");
	}

	@Override
	public Field [] getFields()
	{
		// Returns the shared static array itself, not a copy, so any change a caller makes to its
		// elements is seen by every later caller.
		return fields;
	}
}
