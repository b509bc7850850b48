/*
 * Both ConexionServidor constructors get a null socket: the send error is caught and printed, and
 * Enter still empties the field.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

class ConexionServidorTest {

	@Test
	void sinServidorNoFallaYVaciaElCampo() {
		JTextField campo = new JTextField("hola");
		new ConexionServidor(null, " 0 ana");
		new ConexionServidor(null, campo, "ana").actionPerformed(null);
		assertEquals("", campo.getText());
	}
}
