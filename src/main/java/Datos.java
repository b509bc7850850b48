import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * Se colocan en esta clase los datos necesarios del usuario y se inicializan
 * al recibirse de otras clases
 */
public class Datos {

	public String nombre;
	public String apellido;
	public String usuario;
	public String passwd;

	Datos(String nom, String apell, String usua, String pass) {
		nombre = nom;
		apellido = apell;
		usuario = usua;
		passwd = pass;
	}

	/**
	 * Cifra la contraseña con PBKDF2 y una sal al azar; se guarda como
	 * "sal:cifrado" en Base64
	 */
	static String cifrar(String pass) {
		byte[] sal = new byte[16];
		new SecureRandom().nextBytes(sal);
		return cifrar(pass, sal);
	}

	/**
	 * Compara la contraseña escrita con la que se guardó cifrada
	 */
	static boolean verificar(String pass, String guardada) {
		String[] partes = guardada.split(":");
		return partes.length == 2 && MessageDigest.isEqual(guardada.getBytes(StandardCharsets.UTF_8),
				cifrar(pass, Base64.getDecoder().decode(partes[0])).getBytes(StandardCharsets.UTF_8));
	}

	private static String cifrar(String pass, byte[] sal) {
		try {
			byte[] cifrado = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
					.generateSecret(new PBEKeySpec(pass.toCharArray(), sal, 600000, 256)).getEncoded();
			return Base64.getEncoder().encodeToString(sal) + ":" + Base64.getEncoder().encodeToString(cifrado);
		} catch (GeneralSecurityException ex) {
			throw new IllegalStateException(ex);
		}
	}

}
