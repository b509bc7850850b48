/**
 * Se colocan en esta clase los datos necesarios del usuario y se inicializan
 * al recibirse de otras clases
 */
public class Datos {

	public String nombre;
	public String apellido;
	public String usuario;
	public String passwd;

	Datos(String nom, String apell, String usua, String pass) {
		nombre = nom;
		apellido = apell;
		usuario = usua;
		passwd = pass;
	}

}
