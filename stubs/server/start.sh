#!/bin/sh
# Starts the stand-in for the app's remote server (StandInServer.java) in the background on ports 443 and 80
# (root needed). Makes the self-signed certificate for every host in ./hosts (tls/server.p12) and the trust store
# for the app's JVM (tls/trust.p12) if they are missing, waits until the server answers, writes server.pid.
set -e
cd "$(dirname "$0")"
PASS=changeit
if [ -f server.pid ] && kill -0 "$(cat server.pid)" 2>/dev/null; then echo "stand-in already running (pid $(cat server.pid))"; exit 0; fi
if [ ! -f tls/trust.p12 ]; then
  rm -rf tls && mkdir tls
  SAN=$(grep -v '^#' hosts | tr -s ' \t' '\n' | grep -v '^127\.0\.0\.1$' | grep . | sed 's/^/dns:/' | tr '\n' ',')
  keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 3650 -startdate -1d -dname "CN=api.catalog.example" \
    -ext "SAN=${SAN}dns:localhost,ip:127.0.0.1" -keystore tls/server.p12 -storetype PKCS12 -storepass $PASS -keypass $PASS
  keytool -exportcert -alias standin -keystore tls/server.p12 -storepass $PASS -rfc -file tls/standin.crt
  keytool -importcert -noprompt -alias standin -file tls/standin.crt -keystore tls/trust.p12 -storetype PKCS12 -storepass $PASS
fi
nohup java -Djava.awt.headless=true StandInServer.java items.json tls/server.p12 $PASS 443 80 > server.log 2>&1 &
echo $! > server.pid
i=0
answers() {
  if command -v curl > /dev/null; then
    curl -sf --resolve api.catalog.example:443:127.0.0.1 --cacert tls/standin.crt 'https://api.catalog.example/api_082026.php?op=3&v=49' > /dev/null 2>&1
  else grep -q 'stand-in listening' server.log; fi
}
until answers; do
  i=$((i + 1))
  if [ $i -gt 60 ] || ! kill -0 "$(cat server.pid)" 2>/dev/null; then echo "stand-in did not start, see $(pwd)/server.log"; cat server.log; exit 1; fi
  sleep 0.5
done
echo "stand-in running (pid $(cat server.pid))"
