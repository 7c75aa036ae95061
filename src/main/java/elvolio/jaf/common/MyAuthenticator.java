/*
 * Holds one fixed user name and password, built at construction, for JavaMail to request when a
 * session authenticates.
 */
package elvolio.jaf.common;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

class MyAuthenticator extends Authenticator
{
    PasswordAuthentication passwordAuthentication;
    
    public MyAuthenticator(String user, String password)
    {
        super();
        this.passwordAuthentication = new PasswordAuthentication(user, password);
    }
    
    public PasswordAuthentication getPasswordAuthentication()
    {
        return passwordAuthentication;
    }
}
