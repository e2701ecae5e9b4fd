/*
 * Keeps one secret string encrypted in cer/cyphertext.properties under the app's files directory,
 * using AES/CBC/PKCS5Padding at two levels. saveCredentials makes a fresh IV and a random working
 * key, encrypts the working key under the root key from RootKeyManager, and encrypts the secret
 * under the working key. loadSavedCredentials reads the three properties back and undoes both
 * layers in the reverse order. The static aesIv is shared state: save and load both set it, and
 * decryptAes reads it, so decryptAes needs one of them to have run first. Hex helpers turn keys
 * and ciphertext into property text and back.
 */
package com.huawei.neteco.appclient.smartdc.util;

import android.content.Context;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Properties;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtil {

    /**
     * Written as the comment header line of the properties file by Properties.store.
     */
    private static String copyright = "Copyright \u00a9 Example Corp";

    /**
     * IV text of the last save or load; null until one of them sets it.
     */
    private static String aesIv;

    public static String getAesIv() {
        return aesIv;
    }

    /**
     * Unlike the other two AES entry points, this one takes its IV from aesIv and not from an
     * argument.
     */
    public static byte[] decryptAes(byte[] input, String key) throws InvalidKeyException, NoSuchAlgorithmException,
            NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException, InvalidAlgorithmParameterException,
            UnsupportedEncodingException {
        return doAesWithStaticIv(input, hexToBytes(key), Cipher.DECRYPT_MODE);
    }

    public static byte[] decryptAesWithIv(byte[] input, String key, String ivStr) throws InvalidKeyException, NoSuchAlgorithmException,
            NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException, InvalidAlgorithmParameterException,
            UnsupportedEncodingException {
        return doAes(input, hexToBytes(key), ivStr, Cipher.DECRYPT_MODE);
    }

    public static byte[] encryptAes(byte[] input, String key, String ivStr) throws InvalidKeyException, NoSuchAlgorithmException,
            NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException, InvalidAlgorithmParameterException,
            UnsupportedEncodingException {
        return doAes(input, hexToBytes(key), ivStr, Cipher.ENCRYPT_MODE);
    }

    /**
     * The key must be 16, 24 or 32 bytes or init throws InvalidKeyException. The IV text must be
     * 16 bytes in UTF-8, one AES block, or init throws InvalidAlgorithmParameterException; a
     * 16-digit string from generateRandomNumberString meets this.
     */
    private static byte[] doAes(byte[] input, byte[] key, String ivStr, int mode) throws NoSuchAlgorithmException,
            NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException,
            InvalidAlgorithmParameterException, UnsupportedEncodingException {
        SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        IvParameterSpec iv = new IvParameterSpec(ivStr.getBytes("utf-8"));
        cipher.init(mode, skeySpec, iv);
        return cipher.doFinal(input);
    }

    private static byte[] doAesWithStaticIv(byte[] input, byte[] key, int mode) throws NoSuchAlgorithmException,
            NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException,
            InvalidAlgorithmParameterException, UnsupportedEncodingException {
        SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // While aesIv is null this getBytes call throws NullPointerException, which no caller here
        // catches.
        IvParameterSpec iv = new IvParameterSpec(aesIv.getBytes("utf-8"));
        cipher.init(mode, skeySpec, iv);
        return cipher.doFinal(input);
    }

    /**
     * Each pair of characters gives one byte, high digit first and case-insensitive; for example
     * "1f" gives (1 << 4) | 15 = 31. A null input returns null.
     */
    public static byte[] hexToBytes(String hex) {
        byte[] result;
        if (hex == null) {
            result = null;
        } else {
            int len = hex.length() / 2;
            result = new byte[len];
            char[] charArray = hex.toCharArray();
            for (int i = 0; i < len; i++) {
                int pos = i * 2;
                result[i] = (byte) ((hexDigitValue(charArray[pos]) << 4) | hexDigitValue(charArray[pos + 1]));
            }
        }
        return result;
    }

    private static byte hexDigitValue(char c) {
        return (byte) "0123456789ABCDEF".indexOf(Character.toUpperCase(c));
    }

    /**
     * convert byte array to hex string
     */
    public final static String bytesToHex(byte[] bArray) {
        // Each byte is masked with 0xFF, so -1 gives "FF" and not a sign-extended value, and
        // single digits get a leading zero, so 0x0A gives "0A"; the output always has two
        // uppercase characters per byte.
        if (bArray != null) {
            StringBuffer sb = new StringBuffer(bArray.length);
            String sTemp;
            for (int i = 0; i < bArray.length; i++) {
                sTemp = Integer.toHexString(0xFF & bArray[i]);
                if (sTemp.length() < 2)
                    sb.append(0);
                sb.append(sTemp.toUpperCase());
            }
            return sb.toString();
        } else {
            return null;
        }
    }

    /**
     * Returns "" when there is no files directory, no file, a missing or empty property, or any
     * listed crypto or I/O failure, so callers can't tell "nothing saved" from a failed decrypt.
     */
    public static String loadSavedCredentials(Context context) {
        FileInputStream fis = null;
        Properties properties = new Properties();
        try {
            File propertiesDir = context.getFilesDir();
            if (propertiesDir == null)
                return "";
            String newPropertiesPath = propertiesDir.getCanonicalPath() + File.separator + "cer";
            File file = new File(newPropertiesPath, "cyphertext.properties");
            if (!file.exists()) {
                return "";
            }
            // The root key is needed to decrypt the working key, so it is set up before any
            // decryption is tried.
            if (StringUtils.isEmpty(RootKeyManager.getRootKey())) {
                RootKeyManager.initRootKey(context);
            }
            fis = new FileInputStream(file);
            properties.load(fis);
            // aesIv has to be set here, before decryptAes runs, because decryptAes reads the
            // static field.
            aesIv = properties.getProperty("AES_IV");
            String aesWorkKey = properties.getProperty("WORKING_AES_KEY");
            String p12Key = properties.getProperty("P12_KEY");
            if (StringUtils.isEmpty(aesIv) || StringUtils.isEmpty(aesWorkKey) || StringUtils.isEmpty(p12Key)) {
                return "";
            }
            byte[] deCryptWorkAESBytes = decryptAesWithIv(
                    hexToBytes(aesWorkKey),
                    RootKeyManager.getRootKey(),
                    aesIv);
            // The decrypted working key is hex text; decryptAes parses it back into key bytes
            // through hexToBytes.
            String deCryptWorkAESKey = new String(deCryptWorkAESBytes, "utf-8");
            byte[] deCryptBytes = decryptAes(hexToBytes(p12Key), deCryptWorkAESKey);
            return new String(deCryptBytes, "utf-8");
        } catch (IOException e) {
            return "";
        } catch (InvalidKeyException e) {
            return "";
        } catch (NoSuchAlgorithmException e) {
            return "";
        } catch (NoSuchPaddingException e) {
            return "";
        } catch (IllegalBlockSizeException e) {
            return "";
        } catch (BadPaddingException e) {
            return "";
        } catch (InvalidAlgorithmParameterException e) {
            return "";
        } finally {
            // Clears the loaded ciphertext from the Properties object and closes the stream on
            // every path, including the early returns.
            properties.clear();
            closeQuietly(fis);
        }
    }

    /**
     * A missing file, a failed delete and an IOException from resolving the path are all ignored.
     */
    public static void deleteSavedCredentials(Context context) {
        try {
            File propertiesDir = context.getFilesDir();
            if (propertiesDir != null) {
                String newPropertiesPath = propertiesDir.getCanonicalPath() + File.separator + "cer";
                File file = new File(newPropertiesPath, "cyphertext.properties");
                if (file.exists()) {
                    if (file.delete()) {
                        /* do nothing */
                    }
                }
            }
        } catch (IOException e) {}
    }

    /**
     * Returns true only after the properties file has been written; any crypto or I/O failure
     * returns false.
     */
    public static boolean saveCredentials(String newStr, Context context) {
        if (StringUtils.isEmpty(RootKeyManager.getRootKey())) {
            RootKeyManager.initRootKey(context);
        }
        PrintStream writer = null;
        try {
            byte[] newStrByte = newStr.getBytes("utf-8");
            // Each save gets a new IV, and both encryptions below use it, since getAesIv returns
            // this same value.
            aesIv = generateRandomNumberString();
            // The working key is stored as uppercase hex text, and encryptAes hex-decodes it again
            // to get the AES key bytes.
            String workAESKey = StringUtils.toHexString(generateSalt()).toUpperCase();
            byte[] workAESKeyBytes = workAESKey.getBytes("utf-8");

            // The working key's text bytes are encrypted under the root key, which is why
            // loadSavedCredentials must rebuild that text before using it.
            byte[] aesWorkAESKeyBytes = encryptAes(workAESKeyBytes, RootKeyManager.getRootKey(), aesIv);
            String aesWorkKey = bytesToHex(aesWorkAESKeyBytes);

            byte[] newStrEncodeBytes = encryptAes(newStrByte, workAESKey, getAesIv());
            String newCertStr = bytesToHex(newStrEncodeBytes);

            Properties properties = new Properties();
            properties.setProperty("P12_KEY", newCertStr);
            properties.setProperty("WORKING_AES_KEY", aesWorkKey);
            properties.setProperty("AES_IV", aesIv);

            File propertiesDir = context.getFilesDir();
            if (propertiesDir == null)
                return false;
            String newPropertiesPath = propertiesDir.getCanonicalPath() + File.separator + "cer";
            File file = new File(newPropertiesPath, "cyphertext.properties");
            // The cer directory is not created here; if it is missing, this constructor throws
            // FileNotFoundException and the method returns false.
            writer = new PrintStream(file, "UTF-8");
            properties.store(writer, copyright);
        } catch (InvalidKeyException e) {
            return false;
        } catch (NoSuchAlgorithmException e) {
            return false;
        } catch (NoSuchPaddingException e) {
            return false;
        } catch (IllegalBlockSizeException e) {
            return false;
        } catch (BadPaddingException e) {
            return false;
        } catch (InvalidAlgorithmParameterException e) {
            return false;
        } catch (IOException e) {
            return false;
        } finally {
            closeQuietly(writer);
        }
        return true;
    }

    /**
     * generate random number string
     */
    public static String generateRandomNumberString() {
        // Each nextInt(10) appends exactly one digit, so the loop runs 16 times and yields 16
        // ASCII digits, which are 16 UTF-8 bytes, the AES IV length.
        StringBuffer sb = new StringBuffer(20);
        while (sb.length() < 16) {
            sb.append(new SecureRandom().nextInt(10));
        }
        return sb.toString();
    }

    /**
     * generate the salt
     */
    private static byte[] generateSalt() {
        // Prefers the SHA1PRNG provider and falls back to the default SecureRandom when that
        // algorithm is unavailable.
        byte[] salt = new byte[32];
        try {
            SecureRandom sr = SecureRandom.getInstance("SHA1PRNG");
            sr.nextBytes(salt);
        } catch (NoSuchAlgorithmException e) {
            new SecureRandom().nextBytes(salt);
        }
        return salt;
    }

    /**
     * Skips null streams and swallows close errors so the finally blocks above can't throw.
     */
    private static void closeQuietly(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
            }
        }
    }
}
