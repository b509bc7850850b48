/*
 * Drives the registration window reached from Login: missing fields, mismatched passwords,
 * accepting or cancelling the confirmation notice, and cancelling back to Login, with the usuarios
 * table checked through the Ventanas queries.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.awt.Window;
import java.util.List;

import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

class RegistrarseTest extends Ventanas {

	/**
	 * Opens Login and presses its register button, then waits for the window titled REGISTRO
	 * followed by TITULO.
	 */
	static Window abrirRegistro() throws Exception {
		pulsar(abrirLogin(), "registrarse");
		return ventana("REGISTRO - " + TITULO);
	}

	/**
	 * Llena el registro de un usuario nuevo y lo acepta: devuelve el Aviso
	 * que pide confirmarlo
	 */
	static Window avisoDeRegistro(String usuario) throws Exception {
		Window registro = abrirRegistro();
		// The fields are filled in window order: user name, password and its confirmation.
		escribir(registro, usuario, "clave", "clave");
		pulsar(registro, "aceptar");
		return ventana("Los datos son únicamente para registro, no se almacena ninguno");
	}

	@Test
	void aceptarConUnCampoVacioLosPide() throws Exception {
		Window registro = abrirRegistro();
		escribir(registro, nuevoNombre(), "clave", "");
		pulsar(registro, "aceptar");
		ventana("Todos los campos son requeridos");
	}

	@Test
	void aceptarConContraseñasDistintasLasVacia() throws Exception {
		Window registro = abrirRegistro();
		List<JTextField> campos = escribir(registro, nuevoNombre(), "clave", "otra");
		pulsar(registro, "aceptar");
		pulsar(ventana("La contraseña no es la misma"), "aceptar");
		// Fields 1 and 2 hold the two passwords; the user name in field 0 is not part of the
		// check.
		esperar(() -> campos.get(1).getText().isEmpty() && campos.get(2).getText().isEmpty());
	}

	@Test
	void aceptarRegistraAlUsuarioQuePuedeIngresar() throws Exception {
		String usuario = nuevoNombre();
		pulsar(avisoDeRegistro(usuario), "aceptar");
		Window registrado = ventana("Se ha registrado el nuevo usuario");
		assertEquals(1, filas(usuario));
		// The stored passwd must differ from the typed one, so it is not kept as plain text.
		assertNotEquals("clave", consultar("SELECT passwd FROM usuarios WHERE usuario = ?", usuario));
		pulsar(registrado, "aceptar");
		Window login = ventana(TITULO);
		escribir(login, usuario, "clave");
		pulsar(login, "ingresar");
		ventana(usuario + " - " + TITULO);
	}

	@Test
	void cancelarElAvisoNoRegistraYVuelveAlLogin() throws Exception {
		String usuario = nuevoNombre();
		pulsar(avisoDeRegistro(usuario), "cancelar");
		ventana(TITULO);
		// The name comes from System.nanoTime, so a zero count means cancelling wrote nothing.
		assertEquals(0, filas(usuario));
	}

	@Test
	void cancelarVuelveAlLogin() throws Exception {
		pulsar(abrirRegistro(), "cancelar");
		ventana(TITULO);
	}
}
