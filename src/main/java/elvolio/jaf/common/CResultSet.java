/*
 * Named result store over a Hashtable that, unlike CParamSet, keeps Object values as given, nested
 * CParamSet objects included, while numeric values are stored as strings from CParam.asString;
 * reads come back wrapped in a CParam.
 */
package elvolio.jaf.common;

import java.io.Serializable;
import java.util.Hashtable;

public class CResultSet implements Serializable {

  private Hashtable m_theHashtable = null;

  public CResultSet() {
    this.m_theHashtable = new Hashtable();
  }

  /**
   * Keeps the given Hashtable itself; the copy constructor below likewise shares the other set's
   * table.
   */
  public CResultSet(Hashtable t) {
    this.m_theHashtable = t;
  }

  public CResultSet(CResultSet param) {
    this.m_theHashtable = param.toHashtable();
  }

  public static CResultSet instance() {
    return new CResultSet();
  }

  public static CResultSet instance(Hashtable t) {
    return new CResultSet(t);
  }

  public CParam getParam(String name) {
    return CParam.instance(m_theHashtable.get(name));
  }

  /**
   * Stores the object reference itself; a null value makes Hashtable.put throw
   * NullPointerException.
   */
  public void setParam(String name, Object value) {
    m_theHashtable.put(name, CParam.instance(value).toObject());
  }

  public void setParam(String name, int value) {
    m_theHashtable.put(name,  CParam.instance(value).asString());
  }

  public void setParam(String name, double value) {
    m_theHashtable.put(name, CParam.instance(value).asString());
  }

  public void setParam(String name, long value) {
    m_theHashtable.put(name, CParam.instance(value).asString());
  }

  public void setParam(String name, float value) {
    m_theHashtable.put(name, CParam.instance(value).asString());
  }

  /**
   * getParam(name).toObject() later returns this same CParamSet.
   */
  public void setParam(String name, CParamSet value) {
    m_theHashtable.put(name, CParam.instance(value).toObject());
  }

  public Hashtable toHashtable() {
    return this.m_theHashtable;
  }

}
