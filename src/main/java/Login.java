/*
 * Builds the login window and handles three buttons. Cancel clears both fields. Register swaps
 * this window for a Registrarse window. Enter checks the typed name and password against the
 * usuarios table and, on a match, opens a Sesion. Empty input and failed checks are reported
 * through modal Aviso dialogs, after which both fields are cleared. The static Reg frame is passed
 * as owner to the dialogs and the session, and the static Boton helper styles each icon button in
 * Login, Registrarse and Aviso.
 */
import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Clase para hacer el Login en el caso de insertar un nombre de usuario y 
 * su correspondiente contraseña
 */
public class Login extends JFrame{
	private static final long serialVersionUID = 1L;

	/**
	 * Se guarda el titulo y dirección del servidor, que puede cambiarse con
	 * la propiedad del sistema "servidor"
	 */
	static final String titulo = "CHAT Red Comunitaria Ejemplo";
	/**
	 * Read once at class load from the system property servidor, so -Dservidor=host points the
	 * program at that host. Registrarse reads this same value for its inserts.
	 */
	static final String Servidor = System.getProperty("servidor", "203.0.113.10");

	final JLabel logo = new JLabel(new ImageIcon(getClass().getResource(
			"/Iconos/logogrande.png")));
	final JLabel logochico = new JLabel(new ImageIcon(getClass().getResource(
			"/Iconos/logochico.png")));
	/**
	 * Starts null, so the first dialogs and the Sesion get no owner. The register button replaces
	 * it with the Registrarse window.
	 */
	protected static Frame Reg = null;

	public Login(String title) throws HeadlessException {

		super(title);

		JPanel panel0 = new JPanel();
		JPanel panel00 = new JPanel();
		JPanel panel1 = new JPanel();
		JPanel panel11 = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JPanel panel12 = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JPanel panel13 = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JPanel panel2 = new JPanel();
		JLabel Usuario = new JLabel("Usuario:");
		JLabel Passwd = new JLabel("Contraseña:");
		JLabel Registrarse = new JLabel(
				"¿Quiéres ser parte de esta gran comunidad? ¡Regístrate!");
		final JTextField usuario = new JTextField(20);
		final JPasswordField passwd = new JPasswordField(20);
		final JButton bcancelar = new JButton();
		final JButton bingresar = new JButton();
		final JButton bregistrarse = new JButton();

		ImageIcon cancelar1 = new ImageIcon(getClass().getResource(
				"/Iconos/cancelar1.png"));
		ImageIcon cancelar2 = new ImageIcon(getClass().getResource(
				"/Iconos/cancelar2.png"));
		ImageIcon cancelar3 = new ImageIcon(getClass().getResource(
				"/Iconos/cancelar3.png"));
		ImageIcon ingresar1 = new ImageIcon(getClass().getResource(
				"/Iconos/ingresar1.png"));
		ImageIcon ingresar2 = new ImageIcon(getClass().getResource(
				"/Iconos/ingresar2.png"));
		ImageIcon ingresar3 = new ImageIcon(getClass().getResource(
				"/Iconos/ingresar3.png"));
		ImageIcon registrarse1 = new ImageIcon(getClass().getResource(
				"/Iconos/registrarse1.png"));
		ImageIcon registrarse2 = new ImageIcon(getClass().getResource(
				"/Iconos/registrarse2.png"));
		ImageIcon registrarse3 = new ImageIcon(getClass().getResource(
				"/Iconos/registrarse3.png"));

		add(panel00, BorderLayout.CENTER);
		panel00.add(panel0);
		panel0.add(logo);

		panel00.add(panel1);
		panel1.setLayout(new BorderLayout());
		panel1.add(panel11, BorderLayout.NORTH);
		panel11.add(Usuario);
		panel11.add(usuario);
		panel1.add(panel12, BorderLayout.CENTER);
		panel12.add(Passwd);
		panel12.add(passwd);

		panel1.add(panel13, BorderLayout.SOUTH);
		Boton(bcancelar,cancelar1,cancelar2,cancelar3);
		panel13.add(bcancelar);
		Boton(bingresar,ingresar1,ingresar2,ingresar3);
		panel13.add(bingresar);
		add(panel2, BorderLayout.SOUTH);
		panel2.add(Registrarse);
		Boton(bregistrarse,registrarse1,registrarse2,registrarse3);
		panel2.add(bregistrarse);

		bcancelar.addActionListener(new ActionListener() {
			/**
			 * Borra los datos guardados en los cuadros de texto del login
			 */
			@Override
			public void actionPerformed(ActionEvent e) {
				passwd.setText("");
				usuario.setText("");

			}
		});

		bingresar.addActionListener(new ActionListener() {
			/**
			 * Verifica el valor de usuario y contraseña, en caso de iniciar
			 * sesión abre la sesión y empieza a recibir los mensajes del
			 * servidor
			 */
			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					// bd holds the connection details. db and da are empty holders passed only to
					// ERROR dialogs, which do not read them.
					BaseDatos bd = new BaseDatos(Servidor,"usuario","<db-password>","chat","usuarios");
					BaseDatos db = new BaseDatos(null,null,null,null,null);
					Datos da = new Datos(null,null,null,null);
					String pass = new String(passwd.getPassword());
					
					// Both fields must be non-empty. Text is not trimmed, so a single space counts
					// as filled.
					if (!(usuario.getText().equalsIgnoreCase(""))
							&& !(pass.equalsIgnoreCase(""))) {
						String usua = usuario.getText();

						// This connection is closed explicitly in each branch below rather than by
						// try-with-resources.
						Connection conexion = DriverManager
								.getConnection("jdbc:mysql://"+bd.Servidor+"/"+bd.based,// base de datos
										bd.usuario, bd.passwd); // usuario y password

						PreparedStatement comando = conexion
								.prepareStatement("SELECT usuario, passwd FROM usuarios WHERE usuario = ?");
						comando.setString(1, usua);

						ResultSet registro = comando.executeQuery(); 
						boolean valido = false;
						// The loop stops on the first row whose stored hash verifies, leaving the
						// cursor on that row so getString("usuario") below reads the matching
						// account. Example: if two rows are named ana and only the second
						// verifies, the loop runs twice and the cursor rests on the second. With
						// no rows or no match, valido stays false.
						while (!valido && registro.next()) {
							valido = Datos.verificar(pass, registro.getString("passwd"));
						}
						
						if (valido) {
							
							// The session is built before this window hides and the connection
							// closes. recibirMensajesServidor is called last, after the database
							// is released.
							Sesion s = new Sesion(Reg,registro.getString("usuario"),logochico,titulo,usua);
							setVisible(false);
							conexion.close();
							s.recibirMensajesServidor();
							
						} else {
							conexion.close();
							// The modal dialog blocks here, so the fields are cleared only after
							// the user closes it.
							new Aviso(Reg,logo,titulo,
									"No existe un usuario con ese nombre o la contraseña fue mal escrita",
									"ERROR",da,db);
							usuario.setText("");
							passwd.setText("");
						}
						
					} else {
						new Aviso(Reg,logo,titulo,
								"Todos los campos son requeridos","ERROR",da,db);
						usuario.setText("");
						passwd.setText("");
					}
			
				} catch (SQLException ex) {
					// Database errors appear only in the window title, and the fields keep their
					// contents.
					setTitle(ex.toString());// muestra un mensaje de error
				}catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		});

		bregistrarse.addActionListener(new ActionListener() {
			/**
			 * Al presionar registrarse, se oculta este cuadro y aparece el cuadro
			 * para el registro de un nuevo usuario
			 */
			@Override
			public void actionPerformed(ActionEvent e) {
				// Registrarse gets the current Reg as owner, and its window is stored back into
				// Reg before this window is disposed.
				Reg = new Registrarse(Reg,"REGISTRO",logo,titulo);
				dispose();
			}
		});
		pack();
		setResizable(false);
		setLocationRelativeTo(null);
		setVisible(true);
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	}
	
	/**
	 * Función que da las caracterísiticas a un botón estandard por iconos de
	 * 3 referencias
	 */
	static void Boton(JButton boton, ImageIcon img1, ImageIcon img2 , ImageIcon img3){
		
		// img1 is the normal icon, img2 shows on mouse hover and img3 shows while pressed. Border,
		// fill and focus are turned off so only the icon is drawn.
		boton.setIcon(img1);
		boton.setBorderPainted(false);
		boton.setContentAreaFilled(false);
		boton.setFocusable(false);
		boton.setRolloverEnabled(true);
		boton.setRolloverIcon(img2);
		boton.setPressedIcon(img3);
		
	}
	
	public static void main(String[] args) {
		// The first window is built on the Swing event thread. Any exception from its constructor
		// is printed, not rethrown.
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				try {
					new Login(titulo);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
