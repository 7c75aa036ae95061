/*
 * Stand-in for the MIME decoder of a commercial web editor, which cannot be had. It keeps the
 * members that CUrl calls and does their work through javax.mail: the editor posts its content as
 * a MIME document (multipart/related); the text/html part becomes the decoded HTML, every other
 * part is saved under the save path, and the HTML's references to it are pointed at its URL.
 */
package com.tagfree.util;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.Session;
import javax.mail.internet.MimeMessage;

public class MimeUtil {
    private String mimeValue;
    private String savePath;
    private String saveUrl;
    private boolean rename;
    private String html;
    private Vector files = new Vector();

    public void setMimeValue(String value) {
        mimeValue = value;
    }

    public void setSavePath(String path) {
        savePath = path;
    }

    public void setSaveUrl(String url) {
        saveUrl = url;
    }

    public void setRename(boolean rename) {
        this.rename = rename;
    }

    public void processDecoding() throws Exception {
        html = null;
        files = new Vector();
        MimeMessage msg = new MimeMessage(Session.getInstance(new Properties()),
                new ByteArrayInputStream(mimeValue.getBytes("UTF-8")));
        if (msg.getHeader("Content-Type") == null) {
            // not a MIME document: the value is the HTML itself
            html = mimeValue;
            return;
        }
        Vector parts = new Vector();
        decode(msg, parts);
        for (int i = 0; i < parts.size(); i++) {
            Part part = (Part) parts.get(i);
            String url = saveUrl + "/" + files.get(i);
            String[] ids = part.getHeader("Content-ID");
            if (ids != null) {
                html = html.replace("cid:" + ids[0].replaceAll("^<|>$", ""), url);
            }
            String[] locations = part.getHeader("Content-Location");
            if (locations != null) {
                html = html.replace(locations[0], url);
            }
        }
    }

    /** Takes the HTML part; saves every other part, adding it to parts and its name to files. */
    private void decode(Part part, Vector parts) throws Exception {
        if (part.isMimeType("multipart/*")) {
            Multipart mp = (Multipart) part.getContent();
            for (int i = 0; i < mp.getCount(); i++) {
                decode(mp.getBodyPart(i), parts);
            }
        } else if (part.isMimeType("text/html") && html == null) {
            html = (String) part.getContent();
        } else {
            files.add(save(part));
            parts.add(part);
        }
    }

    private String save(Part part) throws Exception {
        File dir = new File(savePath);
        dir.mkdirs();
        String name = part.getFileName();
        if (rename || name == null) {
            String ext = (name != null && name.lastIndexOf('.') >= 0) ? name.substring(name.lastIndexOf('.')) : "";
            name = File.createTempFile("twe", ext, dir).getName();
        }
        try (InputStream in = part.getInputStream()) {
            Files.copy(in, new File(dir, name).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return name;
    }

    /**
     * The HTML with its references pointed at the saved files; the flag is not used here.
     */
    public String getDecodedHtml(boolean flag) {
        return html;
    }

    public Enumeration getDecodedFileList() {
        return files.elements();
    }
}
