/*
 * A serializable boolean result that also carries an error code and message inherited from
 * CObject. Constructors set the value first and then, when given, the error. Every static valueOf
 * overload just calls the matching constructor, so each call returns a new instance.
 * throwException turns a stored error into a checked CException, or else returns this for
 * chaining.
 */
package elvolio.jaf.lang;

import java.io.Serializable;

import elvolio.jaf.common.CObject;
import elvolio.jaf.common.IObject;
import elvolio.jaf.exception.CException;

public class CBOOL extends CObject implements Serializable {

    private boolean m_theBoolean;

    /**
     * Being private, this constructor means every instance gets an explicit value.
     */
    private CBOOL() {
        ;
    }

    public CBOOL(boolean value) {
        this.m_theBoolean = value;
    }

    public CBOOL(Boolean value) {
        // The Boolean is auto-unboxed, so a null argument throws NullPointerException.
        this.m_theBoolean = value;
    }

    public CBOOL(int value) {
        // Any nonzero int counts as true: 1, 2 and -1 all give true, and only 0 gives false.
        this.m_theBoolean = (value == 0) ? false : true;
    }

    /**
     * The value is set through this(value) first, because a constructor call must come first; the
     * error is attached after.
     */
    public CBOOL(boolean value, int error, String message) {
        this(value);
        setError(error, message);
    }

    public CBOOL(Boolean value, int error, String message) {
        this(value);
        setError(error, message);
    }

    public CBOOL(int value, int error, String message) {
        this(value);
        setError(error, message);
    }

    public CBOOL(boolean value, IObject error) {
        this(value);
        setError(error);
    }

    public CBOOL(Boolean value, IObject error) {
        this(value);
        setError(error);
    }

    public CBOOL(int value, IObject error) {
        this(value);
        setError(error);
    }

    public static CBOOL valueOf(boolean value) {
        return new CBOOL(value);
    }

    public static CBOOL valueOf(Boolean value) {
        return new CBOOL(value);
    }

    public static CBOOL valueOf(int value) {
        return new CBOOL(value);
    }

    public static CBOOL valueOf(boolean value, IObject error) {
        return new CBOOL(value, error);
    }

    public static CBOOL valueOf(Boolean value, IObject error) {
        return new CBOOL(value, error);
    }

    public static CBOOL valueOf(int value, IObject error) {
        return new CBOOL(value, error);
    }

    public static CBOOL valueOf(boolean value, int error, String message) {
        return new CBOOL(value, error, message);
    }

    public static CBOOL valueOf(Boolean value, int error, String message) {
        return new CBOOL(value, error, message);
    }

    public static CBOOL valueOf(int value, int error, String message) {
        return new CBOOL(value, error, message);
    }

    public boolean booleanValue() {
        return m_theBoolean;
    }

    public Boolean toBoolean() {
        // Allocates a new Boolean on every call rather than returning a cached instance.
        return new Boolean(m_theBoolean);
    }

    public CBOOL throwException() throws CException {
        if (isError()) {
            // The code and message are copied into a new CException, whose setErrorMessage strips
            // carriage returns and line feeds from the stored message.
            throw new CException(getErrorCode(), getErrorMessage());
        }
        return this;
    }
}
