package be.obvovik.bizconnect.eventmngr;

import static org.junit.jupiter.api.Assertions.*;

import be.obvovik.bizconnect.Gui;
import be.obvovik.bizconnect.eventdaemon.CfgEventDaemon;
import be.obvovik.bizconnect.eventdaemon.EventDaemon;
import be.obvovik.bizconnect.eventdaemon.EventDefinition;
import be.obvovik.bizconnect.eventdaemon.EventSchedule;
import be.obvovik.bizconnect.eventdaemon.EventScheduleDate;
import be.obvovik.databinding.xml.Java2Xml;
import be.obvovik.databinding.xml.Xml2Java;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.Calendar;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The event studio adds a file-driven event, commits it to events.xml and has the running event
 * daemon reload its definitions and run the event now over RMI; both use the shipped suffix.
 */
public class EventStudioDaemonTest {

	static {
		// EventDaemon_Stub is an old stub whose method hashes no longer match the interface: the
		// daemon is exported with a dynamic proxy instead (as its start command does).
		System.setProperty("java.rmi.server.ignoreStubClasses", "true");
	}

	@TempDir
	Path tmp;
	Registry registry;
	EventDaemon daemon;
	JCEventStudioDocument studio;

	@AfterEach
	void stop() throws Exception {
		if (studio != null) Gui.onEdt(() -> { studio.dispose(); return null; });
		if (daemon != null) {
			daemon.removePollingEvent("orders");
			UnicastRemoteObject.unexportObject(daemon, true);
		}
		if (registry != null) UnicastRemoteObject.unexportObject(registry, true);
	}

	@Test
	void studioAddsCommitsAndDaemonRunsEvent() throws Exception {
		int port;
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		Path in = Files.createDirectories(tmp.resolve("in"));
		Files.writeString(in.resolve("order.trg"), "x");
		File flag = tmp.resolve("ran.flag").toFile();
		String events = tmp.resolve("events.xml").toString();
		BizEventsCfg ecfg = new BizEventsCfg();
		ecfg.set__host("127.0.0.1:" + port);
		ecfg.set__events(new Vector());
		Java2Xml.saveSingleObject(ecfg, events, "BizconnectEvents", true, true, "");

		// the daemon, on its own registry, with the shipped suffix
		registry = LocateRegistry.createRegistry(port);
		CfgEventDaemon dcfg = new CfgEventDaemon();
		dcfg.set__bindhostname("127.0.0.1");
		dcfg.set__rmiport(port);
		dcfg.set__eventsfile(events);
		String dcfgfile = tmp.resolve("cfg.eventdaemon.xml").toString();
		Java2Xml.saveSingleObject(dcfg, dcfgfile, "eventdaemon_config", false, true, "");
		daemon = EventDaemon.runDaemon(dcfgfile);
		assertEquals("rmi://127.0.0.1:" + port + "/BCEventDaemon", daemon.bindurl);

		studio = Gui.onEdt(() -> {
			JCEventStudioDocument s = new JCEventStudioDocument(events);
			s.show();
			return s;
		});
		Gui.waitFor("the studio tree", 10000, () -> studio.eventTree.getRowCount() == 2);

		// Add event under FILE DRIVEN
		Gui.onEdt(() -> {
			studio.eventTree.setSelectionRow(1);
			return null;
		});
		Gui.later(() -> studio.mi_add.doClick());
		EditEventDialog edd = (EditEventDialog) Gui.dialog("Add event", 5000);
		Gui.onEdt(() -> {
			edd.tf_name.setText("orders");
			edd.tf_pollFrequency.setText("3600");
			edd.cb_enabled.setSelected(true);
			edd.cbox_invoke.setSelectedIndex(0);
			edd.tf_command_name.setText("touch " + flag.getAbsolutePath());
			edd.cb_waitFor.setSelected(true);
			edd.tf_file_dirTriggerFile.setText(in.toString());
			edd.tf_file_triggerMask.setText("*.trg");
			edd.tf_file_age.setText("0");
			edd.tf_file_count.setText("1");
			edd.tf_file_size.setText("0");
			edd.cb_removeTriggerFile.setSelected(true); // keep when ok
			return null;
		});
		Gui.click(edd, "Ok");
		Gui.waitFor("the new event in the tree", 5000, () -> fileDriven().getChildCount() == 1);

		// File - Commit changes
		Gui.later(() -> studio.mi_save.doClick());
		Gui.click(Gui.dialog("Message", 5000), "OK");
		Object saved = Xml2Java.loadSingleObject(events);
		EventDefinition ed = (EventDefinition) ((BizEventsCfg) saved).get__events().elementAt(0);
		assertEquals("orders", ed.getName());
		assertEquals(EventDefinition.EVENTTYPE_FILEDRIVEN, ed.getEventType());

		// Options - Reload event definitions: the daemon now polls the committed event
		Gui.later(() -> studio.mi_reload.doClick());
		Gui.waitFor("the daemon to load the event", 10000, () -> {
			try {
				return daemon.getEventsInfo().startsWith("orders");
			} catch (NullPointerException npe) {
				return false; // its thread has not started yet
			}
		});

		// Options - Run selected event: the daemon runs the command over RMI
		Gui.onEdt(() -> {
			DefaultMutableTreeNode n = (DefaultMutableTreeNode) fileDriven().getChildAt(0);
			studio.eventTree.setSelectionPath(new TreePath(n.getPath()));
			return null;
		});
		Gui.later(() -> studio.mi_runnow.doClick());
		JDialog done = Gui.dialog("Event finished", 15000);
		assertTrue(flag.exists());
		// the trigger file was kept as .done beside where it arrived
		String[] left = in.toFile().list();
		assertEquals(1, left.length);
		assertTrue(left[0].startsWith("order.trg.") && left[0].endsWith(".done"), left[0]);
		Gui.click(done, "OK");
	}

	@Test
	void aSecondEventOfAPolledNameIsNotPolledAgain() throws Exception {
		daemon = new EventDaemon(new CfgEventDaemon());
		EventDefinition first = new EventDefinition(), again = new EventDefinition();
		for (EventDefinition e : new EventDefinition[] { first, again }) {
			e.setName("orders");
			e.setEventType(EventDefinition.EVENTTYPE_TIMEDRIVEN); // no schedule: its poll thread ends at once
		}
		daemon.startEvent(first);
		Gui.waitFor("the poll thread", 5000, () -> first.thisthread != null);
		Thread polling = first.thisthread;
		daemon.startEvent(again);
		Thread.sleep(500);
		assertSame(polling, first.thisthread);
	}

	@Test
	void timeDrivenEventWithoutScheduleHasItsText() {
		EventDefinition ed = new EventDefinition();
		ed.setName("nightly");
		ed.setEventType(EventDefinition.EVENTTYPE_TIMEDRIVEN);
		assertTrue(ed.toString().startsWith("TIME: nightly"), ed.toString());
	}

	/** A broken events file cannot be committed over with an empty list; once it is moved away, a new one can. */
	@Test
	void brokenEventsFileIsNotOverwritten() throws Exception {
		Path events = Files.writeString(tmp.resolve("events.xml"), "<BizconnectEvents><broken");
		studio = Gui.onEdt(() -> new JCEventStudioDocument(events.toString()));
		Gui.waitFor("the studio tree", 10000, () -> studio.eventTree.getRowCount() == 2);
		assertFalse(studio.mi_save.isEnabled() || studio.tb_save.isEnabled());
		Files.delete(events);
		Gui.onEdt(() -> { studio.doReload(); return null; });
		assertTrue(studio.mi_save.isEnabled() && studio.tb_save.isEnabled());
	}

	/** A day-31 schedule searched from April skips the 30-day month instead of running on May 1. */
	@Test
	void dayThirtyOneRunsOnlyInMonthsThatHaveIt() {
		EventSchedule s = new EventSchedule(null, null, EventSchedule.DAY_AS_DAYOFMONTH, new int[] { 31 }, new int[] { 0 }, new int[] { 0 });
		assertEquals("2025-05-31", String.format("%tF", s.getNextDate(new EventScheduleDate(2025, Calendar.APRIL, 1, 0, 0))));
	}

	/** An on-the-hour schedule (minute 0) is shown as minute "0" by the studio and kept by Edit - Ok. */
	@Test
	void minuteZeroIsShownAndKept() throws Exception {
		EventDefinition ed = new EventDefinition();
		ed.setName("hourly");
		ed.setEventType(EventDefinition.EVENTTYPE_TIMEDRIVEN);
		ed.setTimeSchedule(new EventSchedule(null, null, EventSchedule.DAY_AS_DAYOFMONTH, null, null, new int[] { 0 }));
		BizEventsCfg ecfg = new BizEventsCfg();
		ecfg.set__events(new Vector(java.util.List.of(ed)));
		String events = tmp.resolve("events.xml").toString();
		Java2Xml.saveSingleObject(ecfg, events, "BizconnectEvents", true, true, "");
		studio = Gui.onEdt(() -> new JCEventStudioDocument(events));
		Gui.waitFor("the studio tree", 10000, () -> studio.eventTree.getRowCount() == 2);
		DefaultMutableTreeNode n = (DefaultMutableTreeNode) ((DefaultMutableTreeNode) studio.eventTree.getModel().getRoot()).getChildAt(0).getChildAt(0);
		Gui.onEdt(() -> { studio.eventTree.setSelectionPath(new TreePath(n.getPath())); return null; });
		assertEquals("0", Gui.onEdt(() -> studio.l_minutes.getSelectedValue()));
		EventDefinition edited = Gui.onEdt(() -> {
			EditEventDialog edd = new EditEventDialog(studio, (EventDefinition) n.getUserObject());
			edd.b_ok.doClick();
			return edd.getEventDefinition();
		});
		assertArrayEquals(new int[] { 0 }, edited.getTimeSchedule().getMinutes());
	}

	DefaultMutableTreeNode fileDriven() {
		return (DefaultMutableTreeNode) ((DefaultMutableTreeNode) studio.eventTree.getModel().getRoot()).getChildAt(1);
	}
}
