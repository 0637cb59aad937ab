package be.obvovik.daemonmanager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import be.obvovik.databinding.xml.Xml2Java;
import be.obvovik.jc.dbmanager.CfgDBDaemon;
import be.obvovik.logging.CfgSyslogDaemon;
import be.obvovik.snmp.SNMPManagerConfig;

import java.io.File;

import org.junit.jupiter.api.Test;

/** The settings in 001_be/conf, read from 001_be as the README's start command reads them. */
class ShippedSettingsTest {

	@Test
	void everySubDaemonFileIsThereAndTheBuiltOnesLoad() throws Exception {
		CfgMgmntDaemon cfg = (CfgMgmntDaemon) Xml2Java.loadSingleObject("conf/cfg.mgmntdaemon.xml");
		assertEquals(13, cfg.get__daemoncfgs().length);
		for (String f : cfg.get__daemoncfgs()) {
			assertTrue(new File(f).isFile(), f);
		}
		assertTrue(cfg.get__rmiport() > 1024);
		assertEquals("127.0.0.1", cfg.get__bindhostname());
		// the key file stays absent: the server ends itself after an hour
		assertTrue(!new File("conf/jcoef.dtd").exists());

		CfgSyslogDaemon syslog = (CfgSyslogDaemon) Xml2Java.loadSingleObject("conf/cfg.syslogdaemon.xml");
		assertTrue(syslog.get__syslog_port() > 1024);
		assertEquals(2, syslog.get__rules().length);
		CfgDBDaemon db = (CfgDBDaemon) Xml2Java.loadSingleObject("conf/cfg.dbdaemon.xml");
		assertEquals("dataset1", db.getDatasets()[0].get__name());
		assertTrue(new File(db.getDatasets()[0].get__datasetdatabase()).isDirectory());
		SNMPManagerConfig snmp = (SNMPManagerConfig) Xml2Java.loadSingleObject(cfg.get__snmpagentconfigfile());
		assertEquals("rmi://127.0.0.1:1099/JCManagementDaemon", snmp.getManagementDaemons()[0]);
	}
}
