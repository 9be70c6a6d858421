#!/usr/bin/env bash
# Starts the four local stand-ins (not the real systems) in the background and waits until their ports accept
# connections: NvrStub 18080, WeCardStub 18081, BankStub 18082, WaterStub 18083 (all on 127.0.0.1).
# Idempotent: a stand-in whose port already listens is not started again. Logs: stubs/<Name>.log, pids: stubs/<Name>.pid.
# Usage: stubs/start.sh        (exit status 0 when all four ports listen within ~60 s)
#        stubs/start.sh stop   (kills the processes recorded in stubs/*.pid)
cd "$(dirname "$0")" || exit 1
JAVA=${JAVA:-/usr/bin/java}
STUBS="NvrStub:18080 WeCardStub:18081 BankStub:18082 WaterStub:18083"
up() { (exec 3<>"/dev/tcp/127.0.0.1/$1") 2>/dev/null; }

if [ "$1" = stop ]; then
  for s in $STUBS; do n=${s%%:*}
    [ -f "$n.pid" ] && kill "$(cat "$n.pid")" 2>/dev/null && echo "$n: stopped pid $(cat "$n.pid")"; rm -f "$n.pid"
  done; exit 0
fi

for s in $STUBS; do n=${s%%:*} p=${s##*:}
  if up "$p"; then echo "$n: port $p already listening, not started"; continue; fi
  nohup "$JAVA" "$n.java" "$p" > "$n.log" 2>&1 &
  echo $! > "$n.pid"; echo "$n: starting (pid $!, port $p, log stubs/$n.log)"
done

end=$((SECONDS + 60)) rc=0
for s in $STUBS; do n=${s%%:*} p=${s##*:}
  until up "$p"; do
    if [ $SECONDS -ge $end ]; then echo "$n: port $p not listening after 60 s, see stubs/$n.log" >&2; rc=1; break; fi
    sleep 0.5
  done
done
[ $rc = 0 ] && echo "all stand-ins listening on 127.0.0.1:18080-18083"
exit $rc
