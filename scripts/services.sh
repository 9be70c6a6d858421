#!/usr/bin/env bash
# Installs (when absent) and starts the services the application needs: MariaDB and Redis from
# Debian's packages, without systemd. Creates both databases and the application's user.
# Run as root. Idempotent.
set -e
if ! command -v mariadbd >/dev/null || ! command -v redis-server >/dev/null || ! command -v faketime >/dev/null; then
  export DEBIAN_FRONTEND=noninteractive
  apt-get update -q
  apt-get install -y -q mariadb-server redis-server faketime
fi

if ! redis-cli ping >/dev/null 2>&1; then
  redis-server --daemonize yes --bind 127.0.0.1 --port 6379 --save ''
fi

if ! mariadb-admin ping >/dev/null 2>&1; then
  mkdir -p /run/mysqld && chown mysql:mysql /run/mysqld
  [ -d /var/lib/mysql/mysql ] || mariadb-install-db --user=mysql >/dev/null
  (mariadbd-safe --user=mysql --bind-address=127.0.0.1 >/dev/null 2>&1 &)
  for i in $(seq 60); do mariadb-admin ping >/dev/null 2>&1 && break; sleep 1; done
fi

mariadb <<'SQL'
CREATE DATABASE IF NOT EXISTS student_portrait DEFAULT CHARSET utf8mb4;
CREATE DATABASE IF NOT EXISTS student_portrait_course DEFAULT CHARSET utf8mb4;
CREATE USER IF NOT EXISTS 'portrait'@'localhost' IDENTIFIED BY 'portrait';
CREATE USER IF NOT EXISTS 'portrait'@'127.0.0.1' IDENTIFIED BY 'portrait';
GRANT ALL ON student_portrait.* TO 'portrait'@'localhost', 'portrait'@'127.0.0.1';
GRANT ALL ON student_portrait_course.* TO 'portrait'@'localhost', 'portrait'@'127.0.0.1';
SQL
echo "MariaDB and Redis are running"
