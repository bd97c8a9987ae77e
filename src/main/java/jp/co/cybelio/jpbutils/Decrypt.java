/*
 * Decrypts a file holding MIME Base64 text of DES ciphertext and writes the plaintext, as a
 * platform-default-charset string, to a second file. decryptFile returns false and prints the
 * stack trace on any failure; main passes its first two arguments and ignores the result.
 */
package jp.co.cybelio.jpbutils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import java.util.Base64;

public class Decrypt
{
	public static void main(String args[])
	{
		decryptFile(args[0],args[1]);
	}

	public static boolean decryptFile(String filePath_crypt,String filePath_decrypt)
	{
		boolean result = true;
		try
		{
			InputStream in = new File(filePath_crypt).toURL().openStream();
			ByteArrayOutputStream out_byte = new ByteArrayOutputStream();
			byte[] buff = new byte[4096];
			int num;

			while((num = in.read(buff,0,buff.length)) > 0)
			{
				out_byte.write(buff,0,num);
			}
			in.close();

			// The MIME decoder skips line breaks, so wrapped Base64 decodes the same as one line.
			byte[] encrypted = Base64.getMimeDecoder().decode(out_byte.toByteArray());
			out_byte.close();

			String kagi = "CHANGE_ME_DES_KEY";

			// 暗号を解読する鍵の生成
			DESKeySpec dk = new DESKeySpec(kagi.getBytes());
			SecretKeyFactory kf = SecretKeyFactory.getInstance("DES");
			SecretKey sk = kf.generateSecret(dk);

			// 暗号の解読
			Cipher c = Cipher.getInstance("DES");
			c.init(Cipher.DECRYPT_MODE, sk);
			byte[] output = c.doFinal(encrypted);

			FileOutputStream fos = new FileOutputStream(filePath_decrypt);
			OutputStreamWriter out = new OutputStreamWriter(fos);
			out.write(new String(output));
			out.close();
		}
		catch (Exception e)
		{
			result = false;
			e.printStackTrace();
		}

		return result;

	}
}
