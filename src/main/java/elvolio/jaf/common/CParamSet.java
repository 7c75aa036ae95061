/*
 * Named parameter store over a Properties object: values go in as strings made by CParam.asString
 * and come back wrapped in a CParam for typed reads such as asInt or asDouble.
 */
package elvolio.jaf.common;

import java.io.Serializable;
import java.util.Properties;

public class CParamSet implements Serializable {
  private Properties m_theProperties = null;

  public CParamSet() {
    this.m_theProperties = new Properties();
  }

  /**
   * Keeps the given Properties object itself, so later changes made through either reference are
   * shared.
   */
  public CParamSet(Properties param) {
    this.m_theProperties = param;
  }

  /**
   * Shares the other set's Properties object rather than copying it.
   */
  public CParamSet(CParamSet param) {
    this.m_theProperties = param.toProperties();
  }

  public static CParamSet instance() {
    return new CParamSet();
  }

  public static CParamSet instance(Properties param) {
    return new CParamSet(param);
  }

  /**
   * A missing name yields a CParam around null, whose readers then return their default values.
   */
  public CParam getParam(String name) {
    return CParam.instance(m_theProperties.getProperty(name));
  }

  public void setParam(String name, Object value) {
    m_theProperties.setProperty(name, CParam.instance(value).asString());
  }

  public void setParam(String name, int value) {
    m_theProperties.setProperty(name,  CParam.instance(value).asString());
  }

  public void setParam(String name, double value) {
    m_theProperties.setProperty(name, CParam.instance(value).asString());
  }

  public void setParam(String name, long value) {
    m_theProperties.setProperty(name, CParam.instance(value).asString());
  }

  public void setParam(String name, float value) {
    m_theProperties.setProperty(name, CParam.instance(value).asString());
  }

  public Properties toProperties() {
    return this.m_theProperties;
  }

  public void removeParam(String name){
    m_theProperties.remove(name);
  }
}
