package elvolio.jaf.lang;

import java.io.Serializable;

import elvolio.jaf.common.CObject;

/**
 * An int result that also carries the error code and message from CObject, as CBOOL does for a
 * boolean.
 */
public class CINT extends CObject implements Serializable {

    private int m_theInt;

    public CINT() {
        ;
    }

    public CINT(int value) {
        this.m_theInt = value;
    }

    public static CINT valueOf(int value) {
        return new CINT(value);
    }

    public int intValue() {
        return m_theInt;
    }
}
