/*
 * Checks that a form update of the pool group is written back to the data server config file. The
 * shipped config is copied to a temp dir so the original stays untouched. UpdateFields sets the
 * provider alias of pool entry 0, and the saved file is reloaded with Xml2Java to read pool()[0].
 */
package be.obvovik.jc.configmanager;

import static org.junit.jupiter.api.Assertions.assertEquals;

import be.obvovik.databinding.xml.Xml2Java;
import be.obvovik.datalayer.server.JCDataServer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Form updates of the DataServer config, applied to a copy of conf/datalayer/cfg.jcdataserver.xml.
 */
class JCDataServerConfigTest {

	@Test
	void poolEntryFieldOfPlainPoolGroupIsSaved(@TempDir Path dir) throws Exception {
		Path file = dir.resolve("cfg.jcdataserver.xml");
		Files.copy(Path.of("conf/datalayer/cfg.jcdataserver.xml"), file);
		JCConfig config = JCConfigProvider.getConfig(file.toString());

		Hashtable fields = new Hashtable();
		fields.put("poolentry0:" + JCDataServerConfig.POOL_PROVIDERALIAS, new String[] { "mariadb" });
		config.UpdateFields(JCDataServerConfig.POOL, fields);

		JCDataServer saved = (JCDataServer) Xml2Java.loadSingleObject(file.toString());
		assertEquals("mariadb", saved.get__registeredproviders().get__pool()[0].get__provideralias());
	}
}
