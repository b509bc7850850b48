/**
 * Los datos de acceso a la base de datos se guardan en esta clase y se 
 * inicializan con la instancia de esta clase en otras clases
 */
public class BaseDatos {

	public String Servidor;
	public String usuario;
	public String passwd;
	public String based; 	
	public String tabla; 	
	public BaseDatos(String ser , String usua , String pass , String base , String tab) {
		Servidor = ser;
		usuario = usua;
		passwd = pass;
		based = base;
		tabla = tab;
	}

}
