package elvolio.jaf.common;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.NumberFormat;

public class CParam implements Serializable {
  private Object m_theValue = null;

  public CParam(Object obj) {
    this.m_theValue = obj;
  }

  public CParam(int intObj) {
    this.m_theValue = String.valueOf(intObj);
  }

  public CParam(long longObj) {
    this.m_theValue = String.valueOf(longObj);
  }

  public CParam(double doubleObj) {
    this.m_theValue = String.valueOf(doubleObj);
  }

  public CParam(float floatObj) {
    this.m_theValue = String.valueOf(floatObj);
  }

  public CParam(String strObj) {
    this.m_theValue = strObj;
  }

  public static CParam instance(Object obj) {
    return new CParam(obj);
  }

  public static CParam instance(int intObj) {
    return new CParam(intObj);
  }

  public static CParam instance(long longObj) {
    return new CParam(longObj);
  }

  public static CParam instance(double doubleObj) {
    return new CParam(doubleObj);
  }

  public static CParam instance(float floatObj) {
    return new CParam(floatObj);
  }

  public Object toObject() {
    return this.m_theValue;
  }

  public String asString() {
    return asString("");
  }

  public String asString(String defaultVal) {
    if (m_theValue == null) {
      return defaultVal;
    }
    return CUtil.decode(String.valueOf(m_theValue), "", defaultVal);
  }

  public String asKscString() {
    return asKscString("");
  }

  public String asKscString(String defaultVal) {
    if (m_theValue == null || m_theValue.equals("")) {
      return CUtil.UniToKsc(defaultVal);
    } else {
      return CUtil.UniToKsc(String.valueOf(m_theValue));
    }
  }

  public int asInt() {
    return asInt(0);
  }

  public int asInt(int defaultVal) {
    if (m_theValue == null) {
      return defaultVal;
    }
    try {
      return new Double(asNoCurrency()).intValue();
    } catch (Exception e) {
      return defaultVal;
    }
  }

  public float asFloat() {
    return asFloat(0.0f);
  }

  public float asFloat(float defaultVal) {
    if (m_theValue == null) {
      return defaultVal;
    }
    try {
      return new Double(asNoCurrency()).floatValue(); 
    } catch (Exception e) {
      return defaultVal;
    }
  }

  public double asDouble() {
    return asDouble(0.0);
  }

  public double asDouble(double defaultVal) {
    if (m_theValue == null) {
      return defaultVal;
    }
    try {
      return new Double(asNoCurrency());
    } catch (Exception e) {
      return defaultVal;
    }
  }

  public long asLong() {
    return asLong(0);
  }

  public long asLong(long defaultVal) {
    if (m_theValue == null) {
      return defaultVal;
    }
    try {
      return new Double(asNoCurrency()).longValue(); 
    } catch (Exception e) {
      return defaultVal;
    }
  }

  public String asFormat(String format) {
    return asFormat(format, "");
  }

  public String asFormat(String format, String defaultVal) {
    if (m_theValue == null || m_theValue.equals("")) {
      return defaultVal;
    }
    try {
      DecimalFormat df = new DecimalFormat(format);
      return df.format(asDouble());
    } catch (Exception e) {
      return defaultVal;
    }
  }

  public byte asByte() {
    return asByte((byte)-1);
  }

  public byte asByte(byte defaultVal) {
    try {
      return (new Byte(m_theValue.toString())).byteValue();
    } catch (Exception e) {
      return defaultVal;
    }
  }

  public String asCurrency() {
    return asCurrency("\u0000");
  }

  public String asCurrency(String defaultVal) {
    if (m_theValue == null) {
      return defaultVal;
    }
    try {
      NumberFormat cnf = NumberFormat.getCurrencyInstance();
      return cnf.format(asDouble());
    } catch (Exception e) {
      return defaultVal;
    }
  }

  public String asAmount() {
    return asNumber();
  }

  public String asNumber() {
    boolean isMinus = false;
    StringBuffer buf = new StringBuffer();
    String str = String.valueOf(m_theValue);
    if (str.startsWith("-")) {
      isMinus = true;
      str = str.substring(1);
    }
    buf.append(str);
    int len = buf.length();
    int dotPos = buf.toString().indexOf(".");
    if (dotPos > 0) {
      len = dotPos;
    }
    // insert a comma every three digits of the integer part
    for(int i = 0; i < len; i++) {
      if (i > 0 && i % 3 == 0) {
        buf.insert(len-i, ',');
      }
    }
    if (isMinus) {
      buf.insert(0, '-');
    }
    return buf.toString();
  }

   public String decode(String compareStr, String currentStr) {
          return decode(compareStr, currentStr, nvl(""));
   }


   
    public String decode(String compareStr, String currentStr, String defaultStr) {

   
            if(m_theValue == null) m_theValue = "";
            if (m_theValue.equals(compareStr)) {
               return currentStr;
            }
            return defaultStr;
    }


    public String nvl(String strValue) {
    
       if (m_theValue == null) {
          return ("");
       } else
          return m_theValue.toString();
    }
     
    
    protected boolean verify() {
        if (m_theValue == null) {
              return false;
        } 
        return true;
    }
    
   
    public String asNoCurrency() {
          if (!verify()) {
             return "";
          }            
          m_theValue = replace("\\", "");
          m_theValue = replace("$", "");
          m_theValue = replace(",", "");
          return (String)m_theValue;
    }  
    
    
    public int getByteLength() {
      return m_theValue.toString().getBytes().length;
    }
    
    public String substring(int length) {
      return substring(length, "..." );
    }
         
    
    
    public String substring(int length, String tail) 
    {
          if (!verify()) return "";
    
          byte[] ar = m_theValue.toString().trim().getBytes();
          int i=0, count=0;
          boolean bHangle = false;
          StringBuffer outMsg = new StringBuffer(length+3);
    
          if(length >= ar.length ) return m_theValue.toString();
    
          for ( ; i < length; i++) {
            if ( ar[i] < 0 && bHangle) {
              count++;
              bHangle = false;
            }else if (ar[i] <  0) {
              bHangle = true;
            } else {
              count++;
            }
    
          }
    
          String cut = new String(ar, 0, i);
          // a character that the byte length cuts in half is left out
          while (!m_theValue.toString().trim().startsWith(cut)) cut = cut.substring(0, cut.length() - 1);
          outMsg.append(cut);
          outMsg.append(tail);
    
          return outMsg.toString();
    }
      
    
    public String replace(String oldStr, String newStr) {

         StringBuffer strBuf = null;

         String value = String.valueOf(m_theValue);
        
         try {
                  if ( !verify()) return "";    
         
                  strBuf = new StringBuffer("");
                  int len1 = oldStr.length();
                  int len2 = value.length();
                
                  int i = 0, j = 0;
                  while ((i = value.indexOf(oldStr, j)) >= 0) {
                     strBuf.append(value.substring(j, i));
                     strBuf.append(newStr);
                     j = i + len1;
                  }
                
                  if ( j < len2) strBuf.append(value.substring(j, len2));
         }catch(Exception e) {
                  return value;
         }
        
         return strBuf.toString();
    }
}
