/*
 * Contract to add or strip byte-array padding for a block size.
 */
package elvolio.jaf.common;

public interface CryptoPadding {
    byte[] addPadding(byte[] b,int blocksize);
    byte[] removePadding(byte[] b,int blocksize);
}
