import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;

/**
 * Ayudas de las pruebas: abren el Login como lo abre el programa, buscan las
 * ventanas y sus componentes, pulsan botones y consultan la base de datos
 */
abstract class Ventanas {

	static final String TITULO = "CHAT Red Comunitaria Ejemplo";

	/**
	 * Oculta las ventanas que dejó la prueba; las de Sesion no se cierran,
	 * porque al cerrarse terminan el programa
	 */
	@AfterEach
	void ocultarVentanas() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			for (Window w : Window.getWindows()) {
				w.setVisible(false);
			}
		});
	}

	/**
	 * Espera hasta que el valor no sea null ni false
	 */
	static <T> T esperar(Supplier<T> valor) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			T v = valor.get();
			if (v != null && !Boolean.FALSE.equals(v)) {
				return v;
			}
			Thread.sleep(50);
		}
		return fail("No se cumplió a tiempo");
	}

	/**
	 * Ventana visible con ese título o con una etiqueta con ese texto
	 */
	static Window ventana(String texto) throws InterruptedException {
		return esperar(() -> {
			for (Window w : Window.getWindows()) {
				if (w.isShowing() && (w instanceof Frame && texto.equals(((Frame) w).getTitle())
						|| componentes(w, JLabel.class).stream().anyMatch(l -> texto.equals(l.getText())))) {
					return w;
				}
			}
			return null;
		});
	}

	static <T extends Component> List<T> componentes(Container c, Class<T> clase) {
		List<T> lista = new ArrayList<>();
		for (Component hijo : c.getComponents()) {
			if (clase.isInstance(hijo)) {
				lista.add(clase.cast(hijo));
			}
			if (hijo instanceof Container) {
				lista.addAll(componentes((Container) hijo, clase));
			}
		}
		return lista;
	}

	/**
	 * Los botones sólo muestran un icono: se buscan por su archivo
	 */
	static JButton boton(Window w, String icono) {
		for (JButton b : componentes(w, JButton.class)) {
			if (((ImageIcon) b.getIcon()).getDescription().endsWith("/Iconos/" + icono + "1.png")) {
				return b;
			}
		}
		return fail("No hay botón " + icono);
	}

	/**
	 * Se pulsa más tarde en Swing, porque un Aviso modal bloquea a quien lo abre
	 */
	static void pulsar(AbstractButton b) {
		SwingUtilities.invokeLater(b::doClick);
	}

	static void pulsar(Window w, String icono) {
		pulsar(boton(w, icono));
	}

	/**
	 * Escribe los textos en los campos de la ventana, en orden
	 */
	static List<JTextField> escribir(Window w, String... textos) throws Exception {
		List<JTextField> campos = componentes(w, JTextField.class);
		SwingUtilities.invokeAndWait(() -> {
			for (int i = 0; i < textos.length; i++) {
				campos.get(i).setText(textos[i]);
			}
		});
		return campos;
	}

	static Window abrirLogin() throws InterruptedException {
		Login.main(new String[0]);
		return ventana(TITULO);
	}

	static Window ingresar(String usuario, String passwd) throws Exception {
		Window login = abrirLogin();
		escribir(login, usuario, passwd);
		pulsar(login, "ingresar");
		return login;
	}

	static String nuevoNombre() {
		return "u" + System.nanoTime();
	}

	/**
	 * Registra un usuario nuevo con la cuenta de Registrarse y devuelve su nombre
	 */
	static String nuevoUsuario(String passwd) throws Exception {
		String usuario = nuevoNombre();
		try (Connection conexion = DriverManager.getConnection("jdbc:mysql://" + Login.Servidor + "/chat",
				"usuarios", "<db-password>")) {
			PreparedStatement comando = conexion.prepareStatement("insert into usuarios values (null,?,?,?,?)");
			comando.setString(1, "nombre");
			comando.setString(2, "apellido");
			comando.setString(3, usuario);
			comando.setString(4, Datos.cifrar(passwd));
			comando.executeUpdate();
		}
		return usuario;
	}

	/**
	 * Primer valor de la consulta sobre ese usuario
	 */
	static String consultar(String sql, String usuario) throws Exception {
		try (Connection conexion = DriverManager.getConnection("jdbc:mysql://" + Login.Servidor + "/chat",
				"usuario", "<db-password>")) {
			PreparedStatement comando = conexion.prepareStatement(sql);
			comando.setString(1, usuario);
			ResultSet registro = comando.executeQuery();
			registro.next();
			return registro.getString(1);
		}
	}

	static int filas(String usuario) throws Exception {
		return Integer.parseInt(consultar("SELECT count(*) FROM usuarios WHERE usuario = ?", usuario));
	}
}
