/*
 * Shows a modal message dialog whose buttons depend on pag: "ERROR" and "REGISTRADO" get one
 * accept button that only hides the dialog, while "AVISO" gets cancel, which reopens Login, and
 * accept, which inserts the user in datos into the table named by bd and then reopens Login. The
 * constructor makes the modal dialog visible last, so it returns only after the dialog is hidden,
 * and a caller's next statements run after the user answers.
 */
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Se imprime un mensaje de aviso en un cuadro de dialogo de acuerdo a la
 * operación del usuario, se toman los valores apropiados para cada caso y se
 * inserta el nombre el nuevo usuario en el caso de exito con el registro.
 */
public class Aviso extends JDialog {
	private static final long serialVersionUID = 1L;
	
	/**
	 * pag must not be null, since each branch calls pag.equals. A value matching none of the three
	 * codes gives a dialog with the message and no button. logo is never used, and datos and bd
	 * are only read in the AVISO branch.
	 */
	public Aviso(Frame Reg,final JLabel logo, final String tit,String mns ,String pag,final Datos datos, final BaseDatos bd)
			throws HeadlessException {

			super(Reg);
			JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER));
			final JPanel panelb1 = new JPanel(new FlowLayout(FlowLayout.RIGHT));
			final JPanel panelb2 = new JPanel(new FlowLayout(FlowLayout.RIGHT));
			
			JButton aceptar = new JButton();
			JButton cancelar = new JButton();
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

			setModal(true);

			setLayout(new BorderLayout());
			add(panel, BorderLayout.CENTER);
			panel.add(new JLabel(mns));
			if (pag.equals("ERROR")) {
				add(panelb1, BorderLayout.SOUTH);
				Login.Boton(aceptar,aceptar1,aceptar2,aceptar3);
				panelb1.add(aceptar);
				aceptar.addActionListener(new ActionListener() {

					@Override
					public void actionPerformed(ActionEvent e) {
						setVisible(false);

					}
				});
			}
			if(pag.equals("REGISTRADO")) {
				add(panelb1, BorderLayout.SOUTH);
				Login.Boton(aceptar,aceptar1,aceptar2,aceptar3);
				panelb1.add(aceptar);
				aceptar.addActionListener(new ActionListener() {

					@Override
					public void actionPerformed(ActionEvent e) {
						setVisible(false);

					}
				});
			}
			if (pag.equals("AVISO")) {
				add(panelb2, BorderLayout.SOUTH);
				Login.Boton(cancelar,cancelar1,cancelar2,cancelar3);
				Login.Boton(aceptar,aceptar1,aceptar2,aceptar3);
				panelb2.add(cancelar);
				panelb2.add(aceptar);
				cancelar.addActionListener(new ActionListener() {

					@Override
					public void actionPerformed(ActionEvent e) {
						setVisible(false);
						new Login(tit);

					}
				});
				
				aceptar.addActionListener(new ActionListener() {

					@Override
					public void actionPerformed(ActionEvent e) {
						// The connection is opened with try-with-resources, so it is closed even
						// when prepareStatement or executeUpdate throws.
						try (Connection conexion = DriverManager
									.getConnection(
											"jdbc:mysql://"+ bd.Servidor +"/"+bd.based,// base de datos
											bd.usuario, bd.passwd)) { // usuario y password

							// Five values are inserted: the first is SQL null and the four
							// placeholders follow in order. With data from Registrarse, nombre and
							// apellido are null, so only the user name and the hash are non-null.
							PreparedStatement comando = conexion.prepareStatement(
									"insert into "+ bd.tabla +" values" + " (null,?,?,?,?)");
							comando.setString(1, datos.nombre);
							comando.setString(2, datos.apellido);
							comando.setString(3, datos.usuario);
							// The password is stored as Datos.cifrar's "sal:cifrado" string. Login
							// later checks it with Datos.verificar, so the two must keep the same
							// format.
							comando.setString(4, Datos.cifrar(datos.passwd));

							comando.executeUpdate();

							conexion.close();
							
							// This nested dialog is modal, so the lines below run only after the
							// user closes the confirmation.
							new Aviso(null,logo,tit,"Se ha registrado el nuevo usuario","REGISTRADO",datos,bd);
		
							setVisible(false);
							new Login(tit);
										
						} catch (SQLException ex) {
							// On failure the dialog stays open, the exception text goes to its
							// title and to standard output, and no Login is opened.
							setTitle(ex.toString());
							System.out.println(ex.toString());
						}

					}
				});
			}
			pack();
			setResizable(false);
			setLocationRelativeTo(null);
			setVisible(true);
	}

}
