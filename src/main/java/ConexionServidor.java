import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

import javax.swing.JTextField;

/**
 * Envía las tramas del cliente al servidor de CHAT: una sola trama al crearse,
 * o el mensaje del cuadro de texto cada vez que se presiona "Enter"
 */
public class ConexionServidor implements ActionListener {

	private Socket socket;
	private JTextField tfMensaje;
	private String usuario;

	public ConexionServidor(Socket socket, String trama) {
		this.socket = socket;
		enviar(trama);
	}

	public ConexionServidor(Socket socket, JTextField tfMensaje, String usuario) {
		this.socket = socket;
		this.tfMensaje = tfMensaje;
		this.usuario = usuario;
	}

	/**
	 * Envía el nombre del usuario y después el texto del mensaje, y vacía el
	 * cuadro de texto
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		enviar(" 2 " + usuario, " 3 : " + tfMensaje.getText());
		tfMensaje.setText("");
	}

	private void enviar(String... tramas) {
		try {
			DataOutputStream salidaDatos = new DataOutputStream(socket.getOutputStream());
			for (String trama : tramas) {
				salidaDatos.writeUTF(trama);
			}
		} catch (IOException ex) {
			System.out.println(ex.toString());
		} catch (NullPointerException ex) {
			System.out.println(ex.toString());
		}
	}
}
