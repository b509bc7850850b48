-- Base de datos del CHAT y las cuentas con las que se conecta el programa
CREATE DATABASE IF NOT EXISTS chat;

CREATE TABLE IF NOT EXISTS chat.usuarios (
	id INT AUTO_INCREMENT PRIMARY KEY,
	nombre VARCHAR(50),
	apellido VARCHAR(50),
	usuario VARCHAR(50) NOT NULL,
	passwd VARCHAR(100) NOT NULL
);

-- Login consulta con la cuenta usuario; Registrarse y Aviso insertan con usuarios
CREATE USER IF NOT EXISTS 'usuario'@'%' IDENTIFIED BY '<db-password>';
CREATE USER IF NOT EXISTS 'usuarios'@'%' IDENTIFIED BY '<db-password>';
GRANT SELECT ON chat.* TO 'usuario'@'%';
GRANT INSERT ON chat.* TO 'usuarios'@'%';
