# Sourced by .ci/test and the README: starts a throwaway PostgreSQL 15 cluster as the postgres
# user on a loopback port (installing Debian's postgresql-15 when absent), stops and removes it
# when the calling shell exits, and exports ELVOLIO_TEST_DB, the JDBC URL the tests and the
# example read.
PGBIN=/usr/lib/postgresql/15/bin
if [ ! -x "$PGBIN/pg_ctl" ]; then
  apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq postgresql-15 >/dev/null
fi
PGPORT=${PGPORT:-55432}
PGDATA=$(mktemp -d /tmp/elvolio-pg.XXXXXX)
chown postgres "$PGDATA"
su postgres -c "$PGBIN/initdb -D $PGDATA -A trust -U postgres" >/dev/null
su postgres -c "$PGBIN/pg_ctl -D $PGDATA -o '-p $PGPORT -k $PGDATA -c listen_addresses=127.0.0.1' -l $PGDATA/log -w start" >/dev/null
trap "su postgres -c '$PGBIN/pg_ctl -D $PGDATA -m fast stop' >/dev/null; rm -rf $PGDATA" EXIT
export ELVOLIO_TEST_DB="jdbc:postgresql://127.0.0.1:$PGPORT/postgres?user=postgres"
