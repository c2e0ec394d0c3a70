#!/usr/bin/env bash
# Stand-in setup (not part of the driver): prepares this machine so that the driver can run
# without DBMaker. Idempotent; run as root. It installs unixODBC and psqlODBC from Debian when
# absent, starts PostgreSQL if it is installed but down, creates the role SYSADM and the database
# dbsample, loads the DBMaker built-ins (builtins.sql) and builds the DBMaker CLI stand-in
# libdmapi.so (dmapi.c) into stubs/lib.
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)

if ! dpkg -s unixodbc unixodbc-dev odbc-postgresql >/dev/null 2>&1; then
  apt-get update -q
  DEBIAN_FRONTEND=noninteractive apt-get install -y -q unixodbc unixodbc-dev odbc-postgresql
fi

if command -v pg_lsclusters >/dev/null && pg_lsclusters -h | grep -qv online; then
  pg_ctlcluster --skip-systemctl-redirect "$(ls /etc/postgresql)" main start
fi
for i in $(seq 30); do
  su postgres -c "psql -qtAc 'select 1'" >/dev/null 2>&1 && break
  sleep 1
done

psql_pg() { su postgres -c "psql -v ON_ERROR_STOP=1 -qtA $*"; }
if [ -z "$(psql_pg "-c \"select 1 from pg_roles where rolname = 'SYSADM'\"")" ]; then
  psql_pg "-c 'create role \"SYSADM\" login'"
fi
if [ -z "$(psql_pg "-c \"select 1 from pg_database where datname = 'dbsample'\"")" ]; then
  psql_pg "-c 'create database dbsample owner \"SYSADM\" encoding '\''UTF8'\'' template template0'"
fi
psql -v ON_ERROR_STOP=1 -q -h localhost -U SYSADM -d dbsample -f "$here/builtins.sql"

mkdir -p "$here/lib"
gcc -shared -fPIC -O2 -Wall -o "$here/lib/libdmapi.so" "$here/dmapi.c" -Wl,--no-as-needed -lodbc -ldl
