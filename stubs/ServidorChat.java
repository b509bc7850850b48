/*
 * Reemplazo del servidor de CHAT, que no forma parte de este programa: escucha
 * en el puerto 1025 de 127.0.0.1, lleva la lista de usuarios conectados y reenvía a todos
 * los clientes las tramas que recibe. Se inicia con "java stubs/ServidorChat.java".
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

public class ServidorChat extends Thread {

	static final List<DataOutputStream> clientes = new ArrayList<>();
	static final List<String> conectados = new ArrayList<>();
	private final Socket socket;

	ServidorChat(Socket socket) {
		this.socket = socket;
	}

	public static void main(String[] args) throws IOException {
		ServerSocket servidor = new ServerSocket(1025, 50, InetAddress.getLoopbackAddress());
		while (true) {
			new ServidorChat(servidor.accept()).start();
		}
	}

	@Override
	public void run() {
		String usuario = null;
		DataOutputStream salidaDatos = null;
		try {
			DataInputStream entradaDatos = new DataInputStream(socket.getInputStream());
			salidaDatos = new DataOutputStream(socket.getOutputStream());
			synchronized (clientes) {
				clientes.add(salidaDatos);
			}
			while (true) {
				String trama = entradaDatos.readUTF();
				if (trama.startsWith(" 0 ")) {
					usuario = trama.substring(3);
					synchronized (clientes) {
						conectados.add(usuario);
						enviarConectados();
					}
				} else if (trama.startsWith(" 5 ")) {
					if (trama.substring(3).equals(usuario)) {
						usuario = null;
					}
					synchronized (clientes) {
						conectados.remove(trama.substring(3));
						enviarConectados();
					}
				} else if (trama.startsWith(" 2 ")) {
					// El nombre y el mensaje que le sigue se envían juntos
					enviar(trama, entradaDatos.readUTF());
				} else {
					enviar(trama);
				}
			}
		} catch (IOException ex) {
			// El cliente cerró la conexión
		} finally {
			synchronized (clientes) {
				clientes.remove(salidaDatos);
				if (usuario != null && conectados.remove(usuario)) {
					enviarConectados();
				}
			}
			try {
				socket.close();
			} catch (IOException ex) {
			}
		}
	}

	/**
	 * Vacía la lista de conectados de cada cliente y la vuelve a llenar
	 */
	static void enviarConectados() {
		List<String> tramas = new ArrayList<>();
		tramas.add(" 6 ");
		for (String nombre : conectados) {
			tramas.add(" 4 " + nombre);
		}
		enviar(tramas.toArray(new String[0]));
	}

	static void enviar(String... tramas) {
		synchronized (clientes) {
			for (DataOutputStream cliente : clientes) {
				try {
					for (String trama : tramas) {
						cliente.writeUTF(trama);
					}
				} catch (IOException ex) {
					// Su hilo lo quita de la lista al terminar la lectura
				}
			}
		}
	}
}
