#!/usr/bin/env bash
# Instala y arranca lo que el CHAT necesita en esta máquina: MariaDB con la base
# de datos de chat.sql, Xvfb para las ventanas, y el reemplazo del servidor de
# CHAT (stubs/ServidorChat.java) en el puerto 1025. Se puede correr otra vez.
set -e
cd "$(dirname "$0")"

if ! command -v mariadbd >/dev/null || ! command -v xvfb-run >/dev/null || ! command -v xauth >/dev/null \
	|| ! fc-list 2>/dev/null | grep -q .; then
	apt-get update
	DEBIAN_FRONTEND=noninteractive apt-get install -y mariadb-server xvfb xauth fonts-dejavu-core
fi

service mariadb start
mariadb < chat.sql

if ! (exec 3<>/dev/tcp/127.0.0.1/1025) 2>/dev/null; then
	nohup java stubs/ServidorChat.java > /tmp/servidor-chat.log 2>&1 &
	for i in $(seq 60); do
		(exec 3<>/dev/tcp/127.0.0.1/1025) 2>/dev/null && break
		sleep 1
	done
fi
