/*
 * Reads and writes one coordinate system parameter as a plain or a protected text file, picking
 * the reader from the file's first line and the writer from the encrypt flag. load and store move
 * whole files as UTF-8 text and report read and write errors as null or false. On the protected
 * path each password gets its own line, sealed with AES-GCM under a PBKDF2 key, so any one line
 * that opens is enough. Set fileName and the passwords before read or save, and read par, encrypt
 * and the limit fields afterwards.
 */
package com.pellatec.coordconvert;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Calendar;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import android.util.Base64;

/**
 * The native side of CCoordinateSystem: a coordinate system parameter and its file.
 * A plain parameter file (.SP) holds "SP1" and the text form of the parameter, one line a block.
 * A protected file (.EP) holds "EP1" and one line a password (the normal one, then the advance
 * one if set): a random salt and the AES-GCM encryption, under a key derived from that password
 * (PBKDF2), of the limit date, the limit device and the parameter text. A file opens with either
 * password, and not after its limit date.
 */
final class CoordinateFile {
    CoordData.Parameter par = new CoordData.Parameter();
    String fileName = "", password = "", passwordAdvance = "", limitDevice = "";
    /**
     * Set by each successful read to the kind of file read, so a read followed by save keeps the
     * format.
     */
    boolean encrypt;
    int limitYear, limitMonth, limitDay;

    /**
     * Keeps fileName and both passwords, so only the content and protection settings start over.
     */
    void initialize() {
        par = new CoordData.Parameter();
        encrypt = false;
        limitYear = limitMonth = limitDay = 0;
        limitDevice = "";
    }

    boolean read() {
        String text = load(fileName);
        if (text == null) return false;
        // Text without the protected header goes to readPlain, which demands the plain header, so
        // an unknown file gives false.
        return text.startsWith("EP1\n") ? readEncrypted(text) : readPlain(text);
    }

    boolean save() {
        return encrypt ? saveEncrypted(fileName) : savePlain(fileName);
    }

    boolean readPlain(String text) {
        if (text == null || !text.startsWith("SP1\n")) return false;
        // Skips the four header characters; trim drops the newline savePlain adds at the end.
        if (!par.decode(text.substring(4).trim())) return false;
        encrypt = false;
        return true;
    }

    boolean savePlain(String name) {
        return store(name, "SP1\n" + par.text() + "\n");
    }

    boolean readEncrypted(String text) {
        if (text == null || !text.startsWith("EP1\n")) return false;
        String body = null;
        // Tries every line with the normal password, then the advance one; the body == null test
        // stops further decryption after the first success.
        for (String line : text.substring(4).split("\n")) {
            for (String pw : new String[]{password, passwordAdvance}) {
                if (body == null && pw != null && !pw.isEmpty()) body = decrypt(line.trim(), pw);
            }
        }
        if (body == null) return false;
        // A limit of 3 keeps newlines inside the parameter text together in head[2].
        String[] head = body.split("\n", 3);
        if (head.length < 3) return false;
        String[] date = head[0].split(",");
        // Decoded into a local so par is replaced only after the date check passes.
        CoordData.Parameter p = new CoordData.Parameter();
        if (date.length != 3 || !p.decode(head[2].trim())) return false;
        encrypt = true;
        limitYear = Integer.parseInt(date[0]);
        limitMonth = Integer.parseInt(date[1]);
        limitDay = Integer.parseInt(date[2]);
        limitDevice = CoordData.decodeText(head[1]);
        if (expired()) return false;
        par = p;
        return true;
    }

    boolean saveEncrypted(String name) {
        if (password == null || password.isEmpty()) return false;
        String body = limitYear + "," + limitMonth + "," + limitDay + "\n" + CoordData.encode(limitDevice) + "\n" + par.text();
        StringBuilder sb = new StringBuilder("EP1\n");
        for (String pw : new String[]{password, passwordAdvance}) {
            if (pw == null || pw.isEmpty()) continue;
            // Fresh salt and IV per password line, so either password alone opens the file; if any
            // line fails, nothing is written.
            String line = encryptText(body, pw);
            if (line == null) return false;
            sb.append(line).append('\n');
        }
        return store(name, sb.toString());
    }

    /** True once today is past the limit date. */
    boolean expired() {
        Calendar c = Calendar.getInstance();
        // Calendar.MONTH counts from 0, hence the +1; packing as year*10000 + month*100 + day
        // makes number order match date order, and the strict > keeps the limit day itself open.
        int today = c.get(Calendar.YEAR) * 10000 + (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH);
        return today > limitYear * 10000 + limitMonth * 100 + limitDay;
    }

    private static byte[] key(String pw, byte[] salt) throws GeneralSecurityException {
        // 10000 iterations and a 128-bit output, which gives an AES-128 key.
        PBEKeySpec spec = new PBEKeySpec(pw.toCharArray(), salt, 10000, 128);
        return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
    }

    private static String encryptText(String body, String pw) {
        try {
            byte[] salt = new byte[16], iv = new byte[12];
            SecureRandom r = new SecureRandom();
            r.nextBytes(salt);
            r.nextBytes(iv);
            Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key(pw, salt), "AES"), new GCMParameterSpec(128, iv));
            byte[] data = c.doFinal(body.getBytes(StandardCharsets.UTF_8));
            // NO_WRAP output has no line breaks and ':' is not a Base64 character, so decrypt can
            // split the line into exactly three parts.
            return b64(salt) + ":" + b64(iv) + ":" + b64(data);
        } catch (GeneralSecurityException e) {
            return null;
        }
    }

    /** The decrypted text, or null for another password or a damaged line. */
    private static String decrypt(String line, String pw) {
        String[] parts = line.split(":");
        if (parts.length != 3) return null;
        try {
            byte[] salt = Base64.decode(parts[0], Base64.NO_WRAP), iv = Base64.decode(parts[1], Base64.NO_WRAP);
            Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key(pw, salt), "AES"), new GCMParameterSpec(128, iv));
            return new String(c.doFinal(Base64.decode(parts[2], Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    private static String b64(byte[] b) {
        return Base64.encodeToString(b, Base64.NO_WRAP);
    }

    static String load(String name) {
        // A null name becomes an empty path, which isFile rejects.
        File f = new File(name == null ? "" : name);
        if (!f.isFile()) return null;
        byte[] b = new byte[(int) f.length()];
        try (FileInputStream in = new FileInputStream(f)) {
            int n = 0;
            while (n < b.length) {
                int r = in.read(b, n, b.length - n);
                if (r < 0) break;
                n += r;
            }
            // CRLF becomes LF so the "SP1\n" and "EP1\n" header checks also match files with
            // Windows line ends.
            return new String(b, 0, n, StandardCharsets.UTF_8).replace("\r\n", "\n");
        } catch (IOException e) {
            return null;
        }
    }

    static boolean store(String name, String text) {
        // Creates or truncates the file; a null name or text throws NullPointerException, which
        // the RuntimeException catch turns into false.
        try (FileOutputStream out = new FileOutputStream(name)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }
}
