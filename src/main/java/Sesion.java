/*
 * Swing chat window that connects over TCP to the host in Login.Servidor on port 1025, announces
 * the user with a " 0 " frame, and shows what the server sends. run() reads UTF frames from the
 * socket and dispatches on a three-character prefix. Chat lines go into mensajeChat and the
 * online-user list goes into conectados. The shared flag conectado keeps the read loop alive.
 * Every exit path sends a " 5 " frame with the user name, clears that flag, closes the socket,
 * then either reopens Login or ends the JVM. Frames are only read once recibirMensajesServidor or
 * recibirConectados starts a thread on this object.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;

public class Sesion extends JFrame implements Runnable{  
	
	private static final long serialVersionUID = 1L;
	/**
	 * Built with all-null arguments and passed along, with da, to every Aviso notice this window
	 * opens.
	 */
	final BaseDatos db = new BaseDatos(null,null,null,null,null);
	final Datos da = new Datos(null, null, null, null);
    private int puerto;
    private String host, usuario;
    private CuadroTexto mensajeChat,conectados;
    private Socket socket;
    Frame Reg;
    String titulo;
    
    JPanel logoconectados = new JPanel();
    JLabel logo;
    
    Thread hilo,hilo2;

    /**
     * Loop condition for run(). It starts true, so a started thread reads at once. detener() or
     * any read failure sets it false.
     */
    boolean conectado = true;

    public Sesion(Frame Reg, String title, JLabel logo, String titulo, String usua) throws IOException {
        // Window title is the caller's title joined to titulo, e.g. "Chat" and "Red" give "Chat -
        // Red".
        super(title + " - " + titulo);
        
        this.puerto = 1025;
        this.host = Login.Servidor;
        this.Reg = Reg;
        this.titulo = titulo;
        this.logo = logo;
        this.usuario = usua;
        
        mensajeChat = new CuadroTexto();
        conectados = new CuadroTexto();

        JScrollPane scrollMensajesChat = new JScrollPane(mensajeChat);
        scrollMensajesChat.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        
        JScrollPane scrollConectados = new JScrollPane(conectados);
        
        JTextField tfMensaje = new JTextField ("Escribe aquí el texto y presiona \"Enter\" para enviar el mensaje");

        Container c = getContentPane();
        c.setLayout(new BorderLayout());
        
        JMenuBar barra = new JMenuBar();
        JMenu red = new JMenu("Red Comunitaria");
        setJMenuBar(barra);
        barra.add(red);
        // Inside the constructor this local menu item hides the field conectado, so the name here
        // does not refer to the loop flag.
        JMenuItem conectado = new JMenuItem("Conectado");
        JMenuItem ausente = new JMenuItem("Ausente");
        JMenuItem ocupado = new JMenuItem("Ocupado");
        JMenuItem desconectado = new JMenuItem("Desconectado");
        red.add(conectado);
        red.add(ausente);
        red.add(ocupado);
        red.add(desconectado);
        red.addSeparator();
        JMenuItem pass = new JMenuItem("Cambiar contraseña");
        JMenuItem opc = new JMenuItem("Opciones");
        red.add(pass);
        red.add(opc);
        red.addSeparator();
        JMenuItem sesion = new JMenuItem("Cerrar sesión");
        JMenuItem chat = new JMenuItem("Cerrar CHAT");
        red.add(sesion);
        red.add(chat);
        
        conectado.addActionListener (new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                
            }
        });
        
        ausente.addActionListener (new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
               
            }
        });
        
        ocupado.addActionListener (new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                
            }
        });
        
        desconectado.addActionListener (new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                
            }
        });
        
        pass.addActionListener (new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                
            }
        });
        
        opc.addActionListener (new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                
            }
        });
        
        sesion.addActionListener (new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Order matters: the " 5 " frame is built on the still-open socket before it is
                // closed. Closing the socket makes a blocked readUTF in run() throw, which ends
                // the loop. A new Login with the same titulo is then opened.
                setVisible(false);
                new ConexionServidor (socket, " 5 "+usuario);
                detener();
                
                try {
                    if (socket != null) socket.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                new Login(titulo);
            }
        });
        
        chat.addActionListener (new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Same logout sequence as "Cerrar sesión", but the JVM is ended instead of
                // returning to Login.
                new ConexionServidor (socket, " 5 "+usuario);
                detener();
                
                try {
                    if (socket != null) socket.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                System.exit(0);
            }
        });

        c.add(scrollMensajesChat, BorderLayout.CENTER);
        c.add(logoconectados, BorderLayout.EAST);
        
        logoconectados.setLayout(new BorderLayout());
        logoconectados.add(logo,BorderLayout.NORTH);
        logoconectados.add(scrollConectados,BorderLayout.CENTER);
        
        c.add(tfMensaje, BorderLayout.SOUTH);

        setSize(650, 450);
        setLocationRelativeTo(null);
        setVisible(true);
        
        // Both handlers run the same logout-and-exit sequence. Their checked exceptions are only
        // printed.
        addWindowListener(new WindowAdapter() {
        	@Override
            public void windowClosed(WindowEvent evt){
                try {
					formWindowClosed(evt);
				} catch (IOException e) {
					e.printStackTrace();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
            }
        	@Override
            public void windowClosing(WindowEvent evt) {
            	try {
					formWindowClosing(evt);
				} catch (IOException e) {
					e.printStackTrace();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
            }
        });

        try {
            // The connection is opened after the window is shown. A failed connection leaves
            // socket null and only shows a notice.
            socket = new Socket(host, puerto);
            // Frame uses the same three-character prefix form that run() parses, here " 0 "
            // followed by the user name.
            new ConexionServidor (socket, " 0 "+ usua);
        } catch (IOException ex) {
        	 new Aviso(Reg, logo, titulo, "No hay servidor de Chat listo", "ERROR",da,db);
        }

        tfMensaje.addFocusListener(new FocusListener(){

            @Override
            public void focusGained(FocusEvent arg0) {
                // Only the exact placeholder text is cleared, so text the user already typed
                // survives a focus change.
                if(tfMensaje.getText().equals( "Escribe aquí el texto y presiona \"Enter\" para enviar el mensaje") ){
                    tfMensaje.setText("");
                }
            }

            @Override
            public void focusLost(FocusEvent arg0) {
              // Placeholder returns only for an empty field or exactly one space; two spaces stay
              // as typed.
              if(tfMensaje.getText().equals("") || tfMensaje.getText().equals(" ")){
                  tfMensaje.setText("Escribe aquí el texto y presiona \"Enter\" para enviar el mensaje");
              }
            }
        });

        // The listener gets the socket as it stands now, which is null if the connection above
        // failed. Pressing Enter in the field fires it.
        tfMensaje.addActionListener(new ConexionServidor (socket,tfMensaje,usuario));
    }

    public void recibirMensajesServidor() {        
        // Both starters create a thread running the same run() loop over the same socket and the
        // same conectado flag.
        hilo = new Thread(this);
        hilo.start();    
    }
    
    public void recibirConectados() {        
        hilo2 = new Thread(this);
        hilo2.start();
    }

    public void run(){
        DataInputStream entradaDatos = null;
        try {
            // A null socket throws NullPointerException here. entradaDatos then stays null, and a
            // notice is shown instead.
            entradaDatos = new DataInputStream(socket.getInputStream());
        } catch (IOException ex) {
        	 new Aviso(Reg, logo, titulo, "Error al crear el stream de entrada: "
                     + ex.getMessage(), "ERROR",da,db);
        } catch(NullPointerException ex) {
        	 new Aviso(Reg, logo, titulo, "El socket no se creo correctamente. ", "ERROR",da,db);
        }

        // When entradaDatos is null, the first readUTF throws NullPointerException, whose handler
        // clears conectado and ends the loop.
        while(conectado){
            try {
                // Each frame starts with a 3-character type id followed by the payload
                String trama = entradaDatos.readUTF();
                // Example: " 2 ana" splits into id " 2 " and mensaje "ana".
                String id = trama.substring(0, 3);
                String mensaje = trama.substring(3);

                if(id.equals(" 1 ")) {
                    // No line separator is added, so the next append continues on the same line.
                    mensajeChat.append (Color.MAGENTA, mensaje);
                }
                
                if(id.equals(" 2 ")) {
                    // Name shown in red when it equals usuario ignoring case, e.g. "ANA" for user
                    // "ana", otherwise in blue. No separator is added.
                    if(mensaje.equalsIgnoreCase(usuario)) {
                        mensajeChat.append(Color.RED, mensaje);
                    } else {
                        mensajeChat.append(Color.BLUE, mensaje);
                    }
                }
                
                if(id.equals(" 3 ")) {
                    // Only " 3 " frames end the chat line with a separator.
                    mensajeChat.append(Color.BLACK, mensaje + System.lineSeparator());
                }
                if(id.equals(" 4 ")) {
                	// Each " 4 " frame adds one line to the online list.
                	conectados.append(Color.BLACK, mensaje + System.lineSeparator());
                }
                
                if(id.equals(" 6 ")) {
                	// Clears the list, so the " 4 " frames that follow rebuild it from empty.
                	conectados.setText("");
                }
            } catch(IOException ex) {
                // Covers a socket closed by the logout paths, which ends this thread.
                conectado = false;
            } catch(NullPointerException ex) {
                conectado = false;
            }
        }
    }

    /**
     * Only clears the flag. A read already blocked keeps waiting, which is why callers close the
     * socket right after.
     */
    private void detener() {
        conectado = false;
    }
    
    /**
     * Sends the " 5 " frame, stops the loop, closes the socket, then ends the JVM.
     */
    private void formWindowClosing(WindowEvent evt) throws IOException, InterruptedException {
    	new ConexionServidor (socket, " 5 "+usuario);
    	detener();
    	if (socket != null) socket.close();
        System.exit(0);
    }

    /**
     * Same sequence as formWindowClosing, run from the windowClosed event.
     */
    private void formWindowClosed(WindowEvent evt) throws IOException, InterruptedException {
    	new ConexionServidor (socket, " 5 "+usuario);
    	detener();
        if (socket != null) socket.close();
        System.exit(0);
    }
}
