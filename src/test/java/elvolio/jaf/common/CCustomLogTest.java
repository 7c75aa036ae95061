package elvolio.jaf.common;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;

import elvolio.jaf.TestSupport;
import elvolio.jaf.TestSupport.Lines;

public class CCustomLogTest {

    private static void layout(File f, String fields, long modified) throws Exception {
        try (FileWriter w = new FileWriter(f)) {
            w.write("<?xml version=\"1.0\"?><Log><Array>" + fields + "</Array></Log>");
        }
        f.setLastModified(modified);
    }

    @Test
    public void writesAFixedWidthLineAndRereadsAChangedLayout() throws Exception {
        File xml = File.createTempFile("customlog", ".xml");
        xml.deleteOnExit();
        long now = System.currentTimeMillis() + 10000;
        layout(xml, "<F name=\"user\" length=\"6\"/><F name=\"action\" length=\"4\"/>", now);
        TestSupport.settings("CUSTOM_LOG_XML", xml.getPath());
        Lines lines = Lines.of("ucarecustom");
        CParamSet ps = CParamSet.instance();
        ps.setParam("user", "kim");
        ps.setParam("action", "login");
        CCustomLog.log(ps);
        assertEquals("kim   logi", lines.lines.get(0));

        layout(xml, "<F name=\"action\" length=\"7\"/><F name=\"none\" length=\"2\"/>", now + 2000);
        CCustomLog.log(ps);
        assertEquals("login  ", lines.lines.get(1).substring(0, 7));
        assertEquals(9, lines.lines.get(1).length());
    }
}
