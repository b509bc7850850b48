import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class SesionSinServidorTest extends Ventanas {

	/**
	 * En esta dirección no escucha el servidor de CHAT; cada clase de pruebas
	 * corre en su propia JVM, así que se cambia antes de cargar Login
	 */
	static {
		System.setProperty("servidor", "127.0.0.2");
	}

	@Test
	void sinServidorAvisaYCerrarSesionVuelveAlLogin() throws Exception {
		SwingUtilities.invokeLater(() -> {
			try {
				new Sesion(null, "ana", new JLabel(), TITULO, "ana");
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		});
		pulsar(ventana("No hay servidor de Chat listo"), "aceptar");
		Sesion sesion = (Sesion) ventana("ana - " + TITULO);
		JMenuItem cerrar = sesion.getJMenuBar().getMenu(0).getItem(8);
		pulsar(cerrar);
		ventana(TITULO);
	}
}
