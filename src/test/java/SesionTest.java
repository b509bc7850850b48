/*
 * Tests a live Sesion against the CHAT server: each test logs in a fresh user and finds the chat
 * box, the connected list and the message field, while Otro acts as a second client on a raw
 * socket. The checks follow frames both ways, name and notice colours, the field's hint, and
 * closing the session.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import org.junit.jupiter.api.Test;

class SesionTest extends Ventanas {

	final String usuario;
	final Sesion sesion;
	final CuadroTexto mensajeChat, conectados;
	final JTextField tfMensaje;

	/**
	 * Cada prueba ingresa con un usuario nuevo y espera a que el servidor lo
	 * muestre entre los conectados
	 */
	SesionTest() throws Exception {
		usuario = nuevoUsuario("clave");
		ingresar(usuario, "clave");
		sesion = (Sesion) ventana(usuario + " - " + TITULO);
		// The first CuadroTexto in the component tree is the chat and the second the connected
		// list.
		List<CuadroTexto> cuadros = componentes(sesion, CuadroTexto.class);
		mensajeChat = cuadros.get(0);
		conectados = cuadros.get(1);
		tfMensaje = componentes(sesion, JTextField.class).get(0);
		// Waiting for the user's own line keeps a test from starting before the server has sent
		// its list.
		esperar(() -> lineas(conectados).contains(usuario));
	}

	static List<String> lineas(CuadroTexto cuadro) {
		// A name counts as present only when it fills a whole line.
		return Arrays.asList(cuadro.getText().split("\n"));
	}

	static Color color(CuadroTexto cuadro, String texto) throws Exception {
		StyledDocument doc = cuadro.getStyledDocument();
		// Takes the colour at the first character of the first match.
		int i = doc.getText(0, doc.getLength()).indexOf(texto);
		return StyleConstants.getForeground(doc.getCharacterElement(i).getAttributes());
	}

	/**
	 * Otro cliente del CHAT, que habla con el servidor por un socket
	 */
	static class Otro {
		final String nombre = nuevoNombre();
		final Socket socket = new Socket(Login.Servidor, 1025);
		final DataInputStream entrada = new DataInputStream(socket.getInputStream());
		final DataOutputStream salida = new DataOutputStream(socket.getOutputStream());

		Otro() throws Exception {
			// Ten seconds on each read, so despuesDe and the frame loop fail instead of blocking
			// for ever.
			socket.setSoTimeout(10000);
			enviar(" 0 " + nombre);
		}

		void enviar(String... tramas) throws Exception {
			for (String trama : tramas) {
				salida.writeUTF(trama);
			}
		}

		/**
		 * Lee tramas hasta la dada y devuelve la que le sigue
		 */
		String despuesDe(String trama) throws Exception {
			// Discards every frame before the given one; readUTF blocks until the next frame or
			// the timeout.
			while (!entrada.readUTF().equals(trama)) {
			}
			return entrada.readUTF();
		}
	}

	@Test
	void laListaMuestraQuienEntraYQuienSale() throws Exception {
		Otro otro = new Otro();
		esperar(() -> lineas(conectados).contains(otro.nombre));
		// A 5 frame takes the name out of the server's list, which is then sent again to every
		// client.
		otro.enviar(" 5 " + otro.nombre);
		esperar(() -> !lineas(conectados).contains(otro.nombre) && lineas(conectados).contains(usuario));
	}

	@Test
	void enviarMuestraElMensajeYLoMandaAlServidor() throws Exception {
		Otro otro = new Otro();
		SwingUtilities.invokeAndWait(() -> {
			tfMensaje.setText("hola");
			tfMensaje.postActionEvent();
		});
		// The server passes a 2 frame and the one after it together, so the message comes right
		// after the name.
		assertEquals(" 3 : hola", otro.despuesDe(" 2 " + usuario));
		esperar(() -> lineas(mensajeChat).contains(usuario + ": hola"));
		assertEquals(Color.RED, color(mensajeChat, usuario));
		assertEquals("", tfMensaje.getText());
	}

	@Test
	void recibirMuestraAlOtroEnAzulYLosAvisosEnMagenta() throws Exception {
		Otro otro = new Otro();
		otro.enviar(" 2 " + otro.nombre, " 3 : que tal", " 1 aviso");
		esperar(() -> mensajeChat.getText().endsWith(otro.nombre + ": que tal\naviso"));
		assertEquals(Color.BLUE, color(mensajeChat, otro.nombre));
		assertEquals(Color.MAGENTA, color(mensajeChat, "aviso"));
	}

	@Test
	void laPistaSeBorraAlEntrarYVuelveAlSalirVacio() throws Exception {
		String pista = tfMensaje.getText();
		List<String> textos = new ArrayList<>();
		SwingUtilities.invokeAndWait(() -> {
			foco(FocusEvent.FOCUS_GAINED);
			textos.add(tfMensaje.getText());
			tfMensaje.setText("escrito");
			foco(FocusEvent.FOCUS_GAINED);
			textos.add(tfMensaje.getText());
			tfMensaje.setText("");
			foco(FocusEvent.FOCUS_LOST);
			textos.add(tfMensaje.getText());
		});
		// Gaining focus clears the hint but keeps typed text, and losing focus while empty puts
		// the hint back.
		assertEquals(Arrays.asList("", "escrito", pista), textos);
	}

	/**
	 * Calls each focus listener of the field directly with a built event, without moving the real
	 * keyboard focus.
	 */
	void foco(int evento) {
		FocusEvent e = new FocusEvent(tfMensaje, evento);
		for (FocusListener l : tfMensaje.getFocusListeners()) {
			if (evento == FocusEvent.FOCUS_GAINED) {
				l.focusGained(e);
			} else {
				l.focusLost(e);
			}
		}
	}

	@Test
	void cerrarSesionAvisaAlServidorYVuelveAlLogin() throws Exception {
		Otro otro = new Otro();
		esperar(() -> lineas(conectados).contains(otro.nombre));
		JMenuItem cerrar = sesion.getJMenuBar().getMenu(0).getItem(8);
		assertEquals("Cerrar sesión", cerrar.getText());
		pulsar(cerrar);
		ventana(TITULO);
		// La lista se arma en el orden de llegada: el usuario va antes que el otro
		List<String> lista = new ArrayList<>();
		// Reads until a full list holds the other client and not the user: a 6 frame starts a new
		// list and each 4 frame adds one name.
		while (!lista.contains(otro.nombre) || lista.contains(usuario)) {
			String trama = otro.entrada.readUTF();
			if (trama.equals(" 6 ")) {
				lista.clear();
			} else if (trama.startsWith(" 4 ")) {
				lista.add(trama.substring(3));
			}
		}
		// The socket field is private, so it is read by reflection.
		Field socket = Sesion.class.getDeclaredField("socket");
		socket.setAccessible(true);
		assertTrue(((Socket) socket.get(sesion)).isClosed());
		assertFalse(sesion.isShowing());
	}
}
