/*
 * Drives the Login window with the Ventanas helpers, which open it as the program does, type into
 * its fields, press its icon buttons and wait for windows by title or label text.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.util.List;

import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

class LoginTest extends Ventanas {

	@Test
	void cancelarVaciaLosCampos() throws Exception {
		Window login = abrirLogin();
		List<JTextField> campos = escribir(login, "ana", "secreto");
		pulsar(login, "cancelar");
		esperar(() -> campos.get(0).getText().isEmpty() && campos.get(1).getText().isEmpty());
	}

	@Test
	void ingresarConUnCampoVacioLosPide() throws Exception {
		Window login = abrirLogin();
		List<JTextField> campos = escribir(login, "ana", "");
		pulsar(login, "ingresar");
		// The notice is modal, so its accept button must be pressed before the cleared field can
		// be checked.
		pulsar(ventana("Todos los campos son requeridos"), "aceptar");
		esperar(() -> campos.get(0).getText().isEmpty());
	}

	@Test
	void ingresarConContraseñaMalEscritaAvisaYVacia() throws Exception {
		// The user is inserted straight into the database with password buena, so only the typed
		// password is wrong.
		String usuario = nuevoUsuario("buena");
		Window login = abrirLogin();
		List<JTextField> campos = escribir(login, usuario, "mala");
		pulsar(login, "ingresar");
		pulsar(ventana("No existe un usuario con ese nombre o la contraseña fue mal escrita"), "aceptar");
		esperar(() -> campos.get(0).getText().isEmpty() && campos.get(1).getText().isEmpty());
		assertTrue(login.isShowing());
	}

	@Test
	void ingresarAbreLaSesion() throws Exception {
		String usuario = nuevoUsuario("buena");
		Window login = ingresar(usuario, "buena");
		// The session window is found by a title made of the user name, a dash and TITULO.
		ventana(usuario + " - " + TITULO);
		esperar(() -> !login.isShowing());
	}

	@Test
	void registrateAbreElRegistro() throws Exception {
		Window login = abrirLogin();
		pulsar(login, "registrarse");
		ventana("REGISTRO - " + TITULO);
		esperar(() -> !login.isShowing());
	}
}
