import java.awt.Color;

import javax.swing.JTextPane;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;

public class CuadroTexto extends JTextPane {
	private static final long serialVersionUID = 1L;

	public CuadroTexto() {
		super();
		setBackground(Color.WHITE);
		setEditable(false);
	}// constructor

	public void append(Color c, String s){ // agrega una cadena de caracteres al final
		setEditable(true);
		// crea un contexto de estilos
		StyleContext sc = new StyleContext();
		// crea el estilo de fuente
		Style color = sc.addStyle("ConstantWidth", null);

		// establece los atributos de fuente
		StyleConstants.setForeground(color, c);

		int len = getDocument().getLength(); // longitud del documento
		setCaretPosition(len); // coloca el caret al final del texto
		setCharacterAttributes(color, false);
		replaceSelection(s); // inserta la cadena
		setEditable(false);
	}
	public CuadroTexto(StyledDocument doc){//argumento de la clase styled document
		super(doc);// documento
	}
	

} // fin de la clase CuadroTexto
