/*
 * Builds and sends a MIME mail over SMTP and reports the outcome as a string code instead of
 * throwing. The shorter overloads fill defaults and delegate to the full sendMail, which sets up
 * session properties and optional authentication, builds a multipart message with the body first
 * and any attachments after, then sends it. HTML bodies go through makeHtml, which wraps the text
 * in a fixed page and turns line feeds into <BR>. Errors are logged and mapped to codes.
 */
package elvolio.jaf.common;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.SendFailedException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public class SendMail implements ILogger {

  /**
   * Sends HTML with no attachments or login, leaving port and STARTTLS to the system properties.
   */
  public static String sendMail(String smtpHost, String subject, String bodyText, 
                                String from, String to) {
    return sendMail(smtpHost, subject, bodyText, from, to, null, null, null, "HTML", null, null);
  }

  public static String sendMail(String smtpHost, String subject, String bodyText, 
                          String from, String to, ArrayList filelist, String id, String passwd, String mailType ) {
    return sendMail(smtpHost, subject, bodyText, from, to, filelist, id, passwd, mailType, null, null);
  }

  /** Return Code
   *  0 : Success             1 : AddressException  2 : SendFailedException
   *  3 : MessagingException  5 : Exception              
   */
  public static String sendMail(String smtpHost, String subject, String bodyText, 
                                String from, String to, ArrayList filelist,
                                String id, String passwd, String mailType, String port, String start_tls) {
    String ret = "";                     
       
    // The inner catches run from most to least specific, since AddressException and
    // SendFailedException both extend MessagingException; any other exception, such as an
    // unsupported charset or a null argument, reaches the outer catch as "5".
    try {
      try {
        // Set the host smtp address
        // The puts go into this send's own copy over the system properties, so host, port,
        // STARTTLS and auth do not carry over into later sends; an empty port or start_tls takes
        // the system property.
        Properties props = new Properties(System.getProperties());
        if (start_tls != null && !start_tls.equals("")) {
            props.put("mail.smtp.starttls.enable", start_tls);
        }
        props.put("mail.smtp.host", smtpHost);
        if (port != null && !port.equals("")) {
            props.put("mail.smtp.port", port);
        }
        log.debug("mail smtp :"+smtpHost + ", mail type="+mailType);                                

        Session session = null;
        // Authentication is used only when an id is given.
        if (id != null && !id.equals("")) {
         MyAuthenticator sm = new MyAuthenticator(id, passwd);
         props.put("mail.smtp.auth", "true");
         // The authenticator is consulted only because mail.smtp.auth is true in this branch.
         session = Session.getInstance(props, sm);
        } else {
         session = Session.getInstance(props, null);
        }

        // create a message
        MimeMessage msg = new MimeMessage(session);

        // set the from and to address
        InternetAddress addressFrom = new InternetAddress(from);
        // parse accepts a comma-separated list, so one call can reach several recipients.
        InternetAddress[] addressTo = InternetAddress.parse(to);
        msg.setRecipients(Message.RecipientType.TO, addressTo);
        msg.setFrom(addressFrom);
        // Setting the Subject and Content Type
        msg.setSubject(subject, "euc-kr");
        String contentType = "";
        MimeBodyPart bp = new MimeBodyPart();
        // A null mailType or exactly "HTML" selects HTML; any other value, even "html", sends
        // plain text.
        if (mailType != null && !mailType.equals("HTML")) {
          contentType = "text/plain; charset=euc-kr";
        } else {
          msg.setHeader("Content-Type","text/html;charset=euc-kr");
          contentType = "text/html; charset=euc-kr";
          bodyText = makeHtml(subject, bodyText);
        }
        bp.setContent(bodyText, contentType);
        
        Multipart mp = new MimeMultipart();
        mp.addBodyPart(bp);
        log.debug("send mail " + subject + " - " + bodyText);

        DataSource ds = null; // attachement data source
        MimeBodyPart attachFilePart = null;
        
        // Each entry may be a File, which must exist, or a DataSource; any other entry and any
        // missing file is logged and skipped without failing the send.
        if (filelist != null && filelist.size() > 0 ) {
            for (int i=0; i<filelist.size(); i++) {
              Object attach = filelist.get(i);
              ds = null;
              
              if (attach instanceof File) {
                File attachFile = (File)attach;
                if (!attachFile.exists()) {
                  log.error("[SendMain] File does not exist: "+attachFile);
                  continue;
                }
                ds = new FileDataSource(attachFile);
              } else if ( attach instanceof DataSource ) {
                ds = (DataSource)attach;
              } else {
                log.error("Attachement type unknown: "+attach);
                continue;
              }
              attachFilePart = new MimeBodyPart();
              attachFilePart.setDataHandler(new DataHandler(ds));
              // The name is encoded to KSC5601 bytes and read back one byte per char as
              // ISO-8859-1, so those raw bytes pass into the header unchanged; an unsupported
              // charset ends the send with "5".
              attachFilePart.setFileName(new String(ds.getName().getBytes("KSC5601"),"8859_1"));
              log.debug("Added Attachment MimeUtility.encodeText=none"+ds.getName()+" - "+attachFilePart);
              mp.addBodyPart(attachFilePart);
            }
        }

        msg.setContent(mp);
        // set the Date: header

        msg.saveChanges();
        msg.setSentDate(new Date());


        // Finally, send the message!
        Transport.send(msg);
        // "0" is set only after Transport.send returns without throwing.
        ret = "0";
        log.debug("Success - MessageID " + msg.getMessageID());
      }
      catch (AddressException e) {
        ret = "1";
        log.error("AddressException="+e.toString());
            // Address parsing problem
        e.printStackTrace();
      }
      catch (SendFailedException e) {
        ret = "2";
        log.error("SendFailedException="+e.toString());
        e.printStackTrace();
      }
     catch (MessagingException e) {
         ret = "3";
        log.error("MessagingException="+e.toString());
        e.printStackTrace();
      }
    }
    catch (Exception e) {
      ret = "5";
      log.error("SendMail Exception="+e.toString());
      e.printStackTrace();
    }
    return ret;
  }
  
  /**
   * Title and body are placed into the page as given, without escaping.
   */
  public static String makeHtml( String aTitle, String aBody ) {

      StringBuffer rtnString = new StringBuffer();

      rtnString.append("<HTML><HEAD><title>"+aTitle+"</title>" +
                 "<meta content='MSHTML 6.00.2900.2604' name=GENERATOR>" +      
                 "<meta http-equiv='Content-Type' content='text/html; charset=euc-kr' />" +
                 "<link href='/css/smart_dc00.css' rel='stylesheet' type='text/css' /></HEAD>" +
                 "<body leftmargin=0 topmargin=0 marginheight='0' marginwidth='0'>" );

      // Only line feeds are replaced, so a preceding carriage return stays: "a\r\nb" becomes
      // "a\r<BR>b". A null body throws here.
      for (int i=0; i<aBody.length(); i++ ) {
        if (aBody.charAt(i)=='\n') {
          rtnString.append("<BR>");
        } else {
          rtnString.append(aBody.charAt(i));
        }
      }

      rtnString.append("</BODY></HTML>");

      return rtnString.toString();
  }                       

}
