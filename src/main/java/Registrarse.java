/*
 * Collects a user name and a password typed twice. On accept it hands them to an AVISO dialog,
 * which performs the insert, and then disposes this window. Mismatched or missing passwords raise
 * an ERROR dialog that clears both password fields but keeps the user name. Cancel disposes this
 * window and opens a fresh Login.
 */
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Registro de los usuarios por parte de los clientes
 */
public class Registrarse extends JFrame{
	private static final long serialVersionUID = 1L;

	/**
	 * Reg is passed on as owner of each dialog opened here. logo is shown at the top and forwarded
	 * to Aviso.
	 */
	public Registrarse(final Frame Reg,String title, final JLabel logo,final String titulo) throws HeadlessException {

		super(title + " - " + titulo);
		// These are empty holders handed to ERROR dialogs, which do not read them.
		final Datos da = new Datos(null,null,null,null);
		final BaseDatos db = new BaseDatos(null,null,null,null,null);
		JPanel panel0 = new JPanel();
		JPanel panel1 = new JPanel();
		JPanel panel2 = new JPanel();
		JPanel panel00 = new JPanel(new FlowLayout(FlowLayout.CENTER));
		JPanel panel12 = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JPanel panel20 = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JPanel panel21 = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JPanel panel22 = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JLabel Usuario = new JLabel("Nombre de usuario:");
		JLabel Contraseña = new JLabel("Contraseña:");
		JLabel Recontraseña = new JLabel("Confirmacion de contraseña:");
		final JTextField nombre = new JTextField(20);
		final JTextField usuario = new JTextField(20);
		final JPasswordField contraseña = new JPasswordField(20);
		final JPasswordField recontraseña = new JPasswordField(20);
		
		final JButton bcancelar = new JButton();
		final JButton baceptar = new JButton();
		
		ImageIcon cancelar1 = new ImageIcon(getClass().getResource(
				"/Iconos/cancelar1.png"));
		ImageIcon cancelar2 = new ImageIcon(getClass().getResource(
				"/Iconos/cancelar2.png"));
		ImageIcon cancelar3 = new ImageIcon(getClass().getResource(
				"/Iconos/cancelar3.png"));
		ImageIcon aceptar1 = new ImageIcon(getClass().getResource(
				"/Iconos/aceptar1.png"));
		ImageIcon aceptar2 = new ImageIcon(getClass().getResource(
				"/Iconos/aceptar2.png"));
		ImageIcon aceptar3 = new ImageIcon(getClass().getResource(
				"/Iconos/aceptar3.png"));

		add(panel0, BorderLayout.NORTH);
		panel0.setLayout(new BorderLayout());
		panel0.add(panel00, BorderLayout.CENTER);
		// A Swing component has only one parent, so adding the label passed in as logo here moves
		// it out of the window that held it before.
		panel00.add(logo);

		add(panel1, BorderLayout.CENTER);
		panel1.setLayout(new BorderLayout());
		panel1.add(panel12, BorderLayout.SOUTH);
		panel12.add(Usuario);
		panel12.add(usuario);

		add(panel2, BorderLayout.SOUTH);
		panel2.setLayout(new BorderLayout());
		panel2.add(panel20, BorderLayout.NORTH);
		panel20.add(Contraseña);
		panel20.add(contraseña);
		panel2.add(panel21, BorderLayout.CENTER);
		panel21.add(Recontraseña);
		panel21.add(recontraseña);
		panel2.add(panel22, BorderLayout.SOUTH);
		Login.Boton(bcancelar,cancelar1,cancelar2,cancelar3);
		panel22.add(bcancelar);
		Login.Boton(baceptar,aceptar1,aceptar2,aceptar3);
		panel22.add(baceptar);

		nombre.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {

			}
		});

		bcancelar.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				dispose();
				new Login(titulo);
			}
		});

		baceptar.addActionListener(new ActionListener() {
			/**
			 * Se verifica los campos necesarios para poder ingresar a la base
			 * de datos los valores insertados por parte del nuevo usuario
			 */
			@Override
			public void actionPerformed(ActionEvent e) {
				String pass = new String(contraseña.getPassword());
				String repass = new String(recontraseña.getPassword());
				// All three fields must be non-empty. Emptiness is checked before equality, so two
				// empty passwords report missing fields rather than a match.
				if (!(usuario.getText().equalsIgnoreCase("")) && !(pass.equalsIgnoreCase("")) && !(repass.equalsIgnoreCase(""))){
					// The comparison is exact and case-sensitive, so "Abc" and "abc" go to the
					// mismatch branch.
					if (pass.equals(repass)){
						
						String usua = usuario.getText();
						// Only usuario and passwd are filled, so nombre and apellido reach the
						// insert as nulls. The plain password is kept here and is hashed only in
						// Aviso.
						Datos dat = new Datos(null,null,usua,pass);
						// The server comes from Login.Servidor, so the same servidor property
						// controls both login and registration.
						BaseDatos bd = new BaseDatos(Login.Servidor,"usuarios","<db-password>","chat","usuarios");
						
						// The dialog is modal, so dispose runs only after that dialog is hidden.
						new Aviso(Reg,logo,titulo,"Los datos son únicamente para registro, no se almacena ninguno","AVISO",dat,bd);
						
						dispose();
					}else {
						new Aviso(Reg,logo,titulo,"La contraseña no es la misma","ERROR",da,db);
						contraseña.setText("");
						recontraseña.setText("");
					}
				}else {
					new Aviso(Reg,logo,titulo,"Todos los campos son requeridos","ERROR",da,db);
					contraseña.setText("");
					recontraseña.setText("");
				}
			}
		});
		pack();
		setResizable(false);
		setLocationRelativeTo(null);
		setVisible(true);
		// Closing this window with its title-bar button exits the program.
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	
	}
}
