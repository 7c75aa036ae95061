package elvolio.jaddition.servlet;

import java.util.Timer;
import java.util.TimerTask;

import elvolio.jaf.common.CIni;
import elvolio.jaf.common.ILogger;

/**
 * Starts the crontab job that CRONTAB_ID names: a Runnable class, run once a minute on a daemon
 * timer.
 */
public class StartServlet implements ILogger {

	public void execute() throws Exception {
		final Runnable job = (Runnable) Class.forName(CIni.getString("CRONTAB_ID")).getDeclaredConstructor().newInstance();
		new Timer("crontab", true).schedule(new TimerTask() {
			public void run() {
				job.run();
			}
		}, 0, 60 * 1000L);
		log.info("[StartServlet] crontab started : " + CIni.getString("CRONTAB_ID"));
	}
}
