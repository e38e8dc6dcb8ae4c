#!/usr/bin/env bash
# Runs a command with stand-in WiFi LED controllers up (stubs/controller.py, a device stand-in).
# Each controller runs in a network namespace of its own, joined by a veth to a bridge on the
# project's subnet 10.104.66.0/24: this machine is .1, the controllers .2, .3, ... The command
# gets WIFI666_BROADCAST (the subnet's broadcast address, where the app searches) and
# WIFI666_STUB_LOGS (a folder with each controller's output, <ip>.log, printed at the end).
# Needs root and iproute2.   Usage: stubs/with-controllers.sh [-n COUNT] command [args...]
set -u
count=2
if [ "${1:-}" = "-n" ]; then count=$2; shift 2; fi
[ $# -gt 0 ] || { echo "usage: $0 [-n COUNT] command [args...]" >&2; exit 2; }
here=$(cd "$(dirname "$0")" && pwd)
net=10.104.66
bridge=wifi666br
logs=$(mktemp -d /tmp/wifi666-controllers.XXXXXX)

down() {
	for i in $(seq 1 "$count"); do
		ip netns pids "wifi666c$i" 2>/dev/null | xargs -r kill 2>/dev/null
		ip netns del "wifi666c$i" 2>/dev/null
	done
	ip link del "$bridge" 2>/dev/null
}

report() {
	down
	for f in "$logs"/*.log; do
		[ -e "$f" ] || continue
		echo "---- stand-in controller $(basename "$f" .log) ----"
		cat "$f"
	done
	rm -rf "$logs"
}

down
trap report EXIT
ip link add "$bridge" type bridge || exit 1
ip addr add "$net.1/24" brd "$net.255" dev "$bridge"
ip link set "$bridge" up
for i in $(seq 1 "$count"); do
	ns=wifi666c$i
	addr=$net.$((i + 1))
	ip netns add "$ns"
	ip link add "wifi666v$i" type veth peer name eth0 netns "$ns"
	ip link set "wifi666v$i" master "$bridge" up
	ip -n "$ns" link set lo up
	ip -n "$ns" addr add "$addr/24" brd "$net.255" dev eth0
	ip -n "$ns" link set eth0 up
	ip netns exec "$ns" python3 -u "$here/controller.py" --ip "$addr" \
		--mac "$(printf 'ACCF23A1B2%02X' "$i")" --ssid "$(printf 'WiFi666-%02d' "$i")" \
		--networks "HomeNet:WPA2PSK/AES;GuestOpen:OPEN/NONE" >"$logs/$addr.log" 2>&1 &
done
for i in $(seq 1 "$count"); do
	for _ in $(seq 1 50); do
		grep -q " up$" "$logs/$net.$((i + 1)).log" 2>/dev/null && break
		sleep 0.1
	done
done
WIFI666_BROADCAST=$net.255 WIFI666_STUB_LOGS=$logs "$@"
