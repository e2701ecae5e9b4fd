/*
 * Derives and holds a process-wide root key string from a root info file. initRootKey first makes
 * sure a 512-byte random file exists under the app's files directory, falling back to a bundled
 * asset path if that fails. It then reads the same file three ways: the CRC32 of all its bytes, up
 * to 16 hex characters found from its start, and its first 16 bytes as salt, and feeds them into
 * PBKDF2. The static rootInfoPath and useFilesDir, set at the start of initRootKey, steer every
 * reader, so the readers depend on that selection having run first.
 */
package com.huawei.neteco.appclient.smartdc.util;

import android.annotation.SuppressLint;
import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

@SuppressLint("DefaultLocale")
public class RootKeyManager
{
    /**
     * Null until initRootKey runs, and set to null again when derivation fails.
     */
    private static String rootKey;
    
    /**
     * Filled in by prepareRootFile with the canonical path of the cer folder under the files
     * directory.
     */
    private static String rootDir = "";
    
    /**
     * When true the readers open rootInfoPath as a plain file; when false they open it as an
     * asset.
     */
    private static boolean useFilesDir = false;
    
    private static String rootInfoPath = "aes/root_info.dat";
    
    private static String fixedKey = "0000000000000000";
    
    private static String kdfAlgorithm = "PBKDF2WithHmacSHA1";
    
    /**
     * Output length in bits; 256 bits is 32 bytes, which toHex turns into 64 hex characters.
     */
    private static int keyBits = 256;
    
    /*
     * Derives the rootKey: FFFFFFFF is xored with the CRC32 of the root info
     * file, then with fixedKey; the hex read from the root info file followed by
     * that result is run through PBKDF2WithHmacSHA1 (256 bits) with a salt read
     * from the same file.
     */
    public static void initRootKey(Context mcontext)
    {
        // prepareRootFile also sets rootDir, which is why the path below can only be built after
        // this call.
        if (prepareRootFile(mcontext))
        {
            rootInfoPath = rootDir + File.separator + "root_info.dat";
            useFilesDir = true;
        }
        else
        {
            rootInfoPath = "aes/root_info.dat";
            useFilesDir = false;
        }
        String rootXorString = "FFFFFFFF";
        String crcStr = computeCrcHex(mcontext);
        // A null or empty CRC leaves FFFFFFFF unchanged; otherwise, for example, FFFFFFFF XOR
        // 1234ABCD gives EDCB5432.
        if (!(crcStr == null || "".equals(crcStr)))
        {
            rootXorString = xorHex(rootXorString, crcStr);
        }
        // readRootInfoHex must run after the path and source are chosen above, because it reads
        // the static rootInfoPath and useFilesDir.
        String secondRootPwd = readRootInfoHex(mcontext) + xorHex(rootXorString, fixedKey);
        setRootKey(deriveKey(secondRootPwd, mcontext));
    }
    
    private static boolean prepareRootFile(Context mcontext)
    {
        FileOutputStream outPutStream = null;
        File propertiesDir = mcontext.getFilesDir();
        // No files directory means false, and initRootKey falls back to the asset.
        if (propertiesDir == null)
        {
            return false;
        }
        try
        {
            rootDir = propertiesDir.getCanonicalPath() + File.separator + "cer";
            File dir = new File(rootDir);
            if (!dir.exists())
            {
                // If the folder can't be created, false is returned and the asset is used instead.
                if (!dir.mkdirs())
                {
                    return false;
                }
            }
            File safeFile =
                    PathValidator
                            .getSafeFile(rootDir + File.separator + "root_info.dat");
            // The random file is written only when absent, so its bytes, and the key derived from
            // them, stay the same on later launches while the file remains.
            if (!safeFile.exists())
            {
                outPutStream = new FileOutputStream(safeFile);
                outPutStream.write(randomBytes(512));
            }
            return true;
        }
        catch (IOException e)
        {
            // An IOException from resolving the path or writing the file also makes initRootKey
            // use the asset.
            return false;
        }
        finally
        {
            FileUtils.closeQuietly(outPutStream);
        }
    }
    
    private static byte[] randomBytes(int length)
    {
        byte[] result = new byte[length];
        try
        {
            SecureRandom sr = SecureRandom.getInstance("SHA1PRNG");
            sr.nextBytes(result);
        }
        catch (NoSuchAlgorithmException e)
        {
            return result;
        }
        return result;
    }
    
    private static String readRootInfoHex(Context mcontext)
    {
        InputStream is = null;
        StringBuffer rootInfo = null;
        try
        {
            if (!useFilesDir)
            {
                is = mcontext.getResources().getAssets().open(rootInfoPath);
            }
            else
            {
                is = new FileInputStream(new File(rootInfoPath));
            }
            rootInfo = new StringBuffer(20);
            if (is == null)
            {
                return rootInfo.toString();
            }
            int res;
            String hex;
            byte byteHex[] = new byte[1];
            // Reads one byte per call and stops after 16 hex characters or at end of stream,
            // whichever comes first.
            while ((rootInfo.length() < 16) && ((res = is.read(byteHex)) != -1))
            {
                // Upper-casing lets lowercase a-f through; for example, the bytes 'a', 0x00, '7',
                // 'g' give "A7", since the other two aren't in the set.
                hex = new String(byteHex, "utf-8").toUpperCase();
                if ("ABCDEF0123456789".indexOf(hex) != -1)
                {
                    rootInfo.append(hex);
                }
            }
            return rootInfo.toString();
        }
        catch (FileNotFoundException e)
        {
            // An unopenable or unreadable file returns null instead of a hex string.
            return null;
        }
        catch (IOException e)
        {
            return null;
        }
        finally
        {
            if (is != null)
            {
                try
                {
                    is.close();
                }
                catch (IOException ex)
                {
                }
            }
        }
    }
    
    private static String computeCrcHex(Context mcontext)
    {
        String hexCrc = null;
        int n = 0;
        InputStream is = null;
        CheckedInputStream check = null;
        // The whole file is streamed in 1 MiB chunks.
        int BUF_SIZE = 1024 * 1024;
        byte[] data = new byte[BUF_SIZE];
        try
        {
            if (!useFilesDir)
            {
                is = mcontext.getResources().getAssets().open(rootInfoPath);
            }
            else
            {
                is = new FileInputStream(new File(rootInfoPath));
            }
        }
        catch (IOException e)
        {
            // If the file can't be opened, null is returned and initRootKey skips the CRC XOR.
            return null;
        }
        try
        {
            CRC32 crc32 = new CRC32();
            check = new CheckedInputStream(is, crc32);
            // The empty loop body is enough, because CheckedInputStream updates crc32 as each
            // chunk passes through.
            while ((n = check.read(data, 0, data.length)) != -1)
            {
                ;
            }
            // Long.toHexString gives lowercase with no leading zeros, for example 0x0A1B2C3D
            // becomes a1b2c3d; xorHex parses hex in either case.
            hexCrc = Long.toHexString(crc32.getValue());
            return hexCrc;
        }
        catch (IOException e)
        {
            // A read failure returns a fixed hex string instead of null, so initRootKey still
            // performs the XOR.
            hexCrc = Long.toHexString(99999999);
            return hexCrc;
        }
        finally
        {
            if (check != null)
            {
                try
                {
                    check.close();
                }
                catch (IOException e)
                {
                }
            }
            if (is != null)
            {
                try
                {
                    is.close();
                }
                catch (IOException e)
                {
                }
            }
        }
    }
    
    private static String xorHex(String strCp1, String strCp2)
    {
        String strFinal = "";
        // BigInteger parses base 16 in either case and throws NumberFormatException for empty or
        // non-hex input.
        BigInteger biCp1 = new BigInteger(strCp1, 16);
        BigInteger biCp2 = new BigInteger(strCp2, 16);
        BigInteger biXor = biCp1.xor(biCp2);
        strFinal = biXor.toString(16);
        if (strFinal.length() < 8)
        {
            for (int i = 0; i < (8 - strFinal.length()); i++)
            {
                strFinal = "0" + strFinal;
            }
        }
        return strFinal.toUpperCase();
    }
    
    private static String deriveKey(String msg, Context mcontext)
    {
        String result = null;
        try
        {
            char[] passwordKey = msg.toCharArray();
            PBEKeySpec spec =
                    new PBEKeySpec(passwordKey, readSalt(mcontext), 50000, keyBits);
            SecretKeyFactory skf = SecretKeyFactory.getInstance(kdfAlgorithm);
            byte[] hash = skf.generateSecret(spec).getEncoded();
            // The 32-byte result becomes 64 uppercase hex characters through toHex.
            result = toHex(hash).toUpperCase();
        }
        catch (NoSuchAlgorithmException e1)
        {
            // Either failure leaves the result null, which initRootKey then stores as the root
            // key.
            result = null;
        }
        catch (InvalidKeySpecException e2)
        {
            result = null;
        }
        return result;
    }
    
    private static String toHex(byte[] array)
    {
        BigInteger bi = new BigInteger(1, array);
        String hex = bi.toString(16);
        // Leading zeros dropped by BigInteger are restored: the bytes 00 1F give "1f", padding is
        // 4 - 2 = 2, and the result is "001f".
        int paddingLength = (array.length * 2) - hex.length();
        if (paddingLength > 0)
        {
            hex = String.format("%0" + paddingLength + "d", 0) + hex;
        }
        return hex;
    }
    
    private static byte[] readSalt(Context mcontext)
    {
        InputStream is = null;
        byte saltBytes[] = null;
        try
        {
            if (!useFilesDir)
            {
                is = mcontext.getResources().getAssets().open(rootInfoPath);
            }
            else
            {
                is = new FileInputStream(new File(rootInfoPath));
            }
            saltBytes = new byte[16];
            if (is == null)
            {
                return saltBytes;
            }
            // A single read call fills at most the first 16 bytes of the same file that the hex
            // reader scans.
            int res = is.read(saltBytes);
            // A read of zero bytes yields a null salt.
            if (res == 0)
            {
                saltBytes = null;
            }
            return saltBytes;
        }
        catch (IOException e)
        {
            return null;
        }
        finally
        {
            FileUtils.closeQuietly(is);
        }
    }
    
    public static String getRootKey()
    {
        // Returns null until initRootKey has produced a key.
        return rootKey;
    }
    
    public static void setRootKey(String rootKey)
    {
        RootKeyManager.rootKey = rootKey;
    }
    
}
