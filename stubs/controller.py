#!/usr/bin/env python3
"""Stand-in for one WiFi LED controller (a device, so a plain stand-in, not the real firmware).

It answers the app the way the app's code reads a controller: the WiFi module's AT commands on
UDP 48899 and the controller's frames on TCP 8899, from its own state (zone types and groups,
zone on/off, stored scenes, access point and WiFi settings). Each command it gets is printed in
readable form, one line each. Run it inside a network namespace of its own (see
with-controllers.sh): the app holds UDP 48899 on every local address.
"""
import argparse
import socket
import sys
import threading

TYPE_NAMES = {0: "NONE", 1: "DIM", 2: "CT1", 3: "CT2", 4: "RGB", 8: "RGBW"}
DEVICE_NAMES = {1: "DIM", 2: "CT1", 4: "CT2/RGB", 8: "RGBW", 15: "ALL"}
SCAN_HEADER = "Ch,SSID,BSSID,Security,Indicator,ExtCh,NT,WPS,DPID"


class Controller:
    def __init__(self, args):
        self.ip = args.ip
        self.mac = args.mac.upper()
        self.address = bytes.fromhex(self.mac[6:])
        self.model = "HF-LPB100"
        self.ap = {"ssid": args.ssid, "auth": "WPA2PSK", "encry": "AES", "key": args.key, "ch": "CH1"}
        self.sta = {"ssid": "", "auth": "OPEN", "encry": "NONE", "key": ""}
        self.mode = "AP"
        self.networks = [n.split(":") for n in args.networks.split(";") if n]
        # zone type codes (1 DIM, 2 CT1, 3 CT2, 4 RGB, 8 RGBW, 0 none) and group bits, 12 zones
        self.types = [8, 4, 1, 2, 3, 8] + [0] * 6
        self.groups = [0] * 12
        self.on = [1 if t else 0 for t in self.types]
        self.scenes = {}
        self.lock = threading.Lock()

    def log(self, text):
        print(text, flush=True)

    # ---- UDP 48899: the WiFi module's AT commands ----

    def at_reply(self, msg):
        if msg == "HF-A11ASSISTHREAD":
            return "%s,%s,%s" % (self.ip, self.mac, self.model)
        if msg in ("+ok", "AT+Q\n"):
            return None
        cmd = msg.strip()
        name, _, value = cmd.partition("=")
        fields = value.split(",")
        if cmd == "AT+WAP":
            return "+ok=11BGN,%s,%s" % (self.ap["ssid"], self.ap["ch"])
        if cmd == "AT+WAKEY":
            if self.ap["auth"] == "OPEN":
                return "+ok=OPEN,NONE"
            return "+ok=%s,%s,%s" % (self.ap["auth"], self.ap["encry"], self.ap["key"])
        if cmd == "AT+WSCAN":
            rows = ["%d,%s,%s,%s,%d,NONE,In,OFF,NONE" % (6 + i, n[0], "02:00:00:00:00:%02x" % (i + 1), n[1], 90 - 10 * i)
                    for i, n in enumerate(self.networks)]
            return "+ok=\n\r" + "\n\r".join([SCAN_HEADER] + rows) + "\n\r\n\r"
        if name == "AT+WAKEY" and len(fields) >= 2:
            self.ap.update(auth=fields[0], encry=fields[1], key=fields[2] if len(fields) > 2 else "")
        elif name == "AT+WAP" and len(fields) == 3:
            self.ap.update(ssid=fields[1], ch=fields[2])
        elif name == "AT+WSSSID":
            self.sta["ssid"] = value
        elif name == "AT+WSKEY" and len(fields) >= 2:
            self.sta.update(auth=fields[0], encry=fields[1], key=fields[2] if len(fields) > 2 else "")
        elif name == "AT+WMODE":
            self.mode = value
        elif cmd == "AT+Z":
            self.log("restart: mode %s, AP %s (%s %s), station %s (%s)" % (
                self.mode, self.ap["ssid"], self.ap["auth"], self.ap["key"], self.sta["ssid"] or "-", self.sta["auth"]))
        elif cmd != "AT+FAPSTA=on":
            return "+ERR=-2"
        return "+ok"

    def serve_udp(self):
        sock = socket.socket(socket.AF_INET, socket.SOCK_DGRAM)
        sock.setsockopt(socket.SOL_SOCKET, socket.SO_REUSEADDR, 1)
        sock.bind(("", 48899))
        while True:
            data, peer = sock.recvfrom(2048)
            msg = data.decode("utf-8", "replace")
            with self.lock:
                reply = self.at_reply(msg)
            self.log("UDP %s" % msg.strip())
            if reply is not None:
                sock.sendto(reply.encode(), peer)

    # ---- TCP 8899: the controller's frames ----

    def frame(self, ftype, data):
        return bytes([0x55, 0xAA, 0, 0x0F, ftype]) + self.address + bytes([0xFF, 0xFF, len(data)]) + bytes(data) + bytes([0, 0, 0xEA])

    @staticmethod
    def zones_of(lo, hi):
        bits = lo | hi << 8
        return ",".join(str(i + 1) for i in range(12) if bits >> i & 1) or "-"

    def handle(self, f):
        """Returns the reply frame, or None; prints what the frame asks."""
        ftype, device, data = f[4], f[3], f[11:11 + f[10]]
        zones = self.zones_of(f[8], f[9])
        dev = DEVICE_NAMES.get(device, str(device))
        if ftype == 0x0B:
            self.log("TCP query zone types")
            return self.frame(0x8B, [b for i in range(12) for b in (self.types[i], self.groups[i])])
        if ftype == 0x09:
            self.log("TCP query zones on")
            bits = sum(self.on[i] << i for i in range(12))
            return self.frame(0x89, [bits & 0xFF, bits >> 8])
        if bytes(f[5:8]) != self.address:
            self.log("TCP ignored type 0x%02x: address %s is not %s" % (ftype, f[5:8].hex(), self.address.hex()))
            return None
        if ftype == 0x01:
            self.log("TCP colour %s zones %s: %s" % (dev, zones, " ".join(map(str, data))))
        elif ftype == 0x02:
            self.log("TCP style %s zones %s: mode %d type %d speed %d bright %d white %d" % ((dev, zones) + tuple(data)))
        elif ftype == 0x03:
            colours = [" ".join(map(str, data[5 + 4 * i:9 + 4 * i])) for i in range(8)]
            self.log("TCP diy %s zones %s: mode %d type %d speed %d bright %d white %d colours %s" % (
                (dev, zones) + tuple(data[:5]) + (" | ".join(colours),)))
        elif ftype == 0x04:
            action, slot = data[0], data[1]
            if action == 1:
                self.scenes[slot] = list(self.on)
                self.log("TCP scene save %d" % slot)
            else:
                self.on = list(self.scenes.get(slot, self.on))
                self.log("TCP scene recall %d: zones on %s" % (slot, self.zones_of(*self.on_bytes())))
        elif ftype == 0x08:
            bits = data[0] | data[1] << 8
            self.on = [bits >> i & 1 for i in range(12)]
            self.log("TCP zones on %s" % self.zones_of(data[0], data[1]))
        elif ftype == 0x0A:
            self.types = [data[2 * i] for i in range(12)]
            self.groups = [data[2 * i + 1] for i in range(12)]
            self.log("TCP zone types %s" % " ".join(
                "%d=%s%s" % (i + 1, TYPE_NAMES.get(self.types[i], self.types[i]),
                             "".join("/g%d" % (g + 1) for g in range(3) if self.groups[i] >> g & 1))
                for i in range(12)))
        elif ftype == 0x0E:
            self.log("TCP loop %s zones %s: play %d modes %s" % (dev, zones, data[0], self.zones_of(data[1], data[2])))
        elif ftype == 0x11:
            self.log("TCP wifi %s" % {1: "disconnect", 2: "connect"}.get(f[12], f[12]))
        else:
            self.log("TCP frame %s" % f.hex(" "))
        return None

    def on_bytes(self):
        bits = sum(self.on[i] << i for i in range(12))
        return bits & 0xFF, bits >> 8

    def serve_client(self, conn):
        buf = b""
        with conn:
            while True:
                chunk = conn.recv(4096)
                if not chunk:
                    return
                buf += chunk
                while True:
                    start = buf.find(b"\x55\xaa")
                    if start < 0 or len(buf) < start + 11:
                        break
                    end = start + 14 + buf[start + 10]
                    if len(buf) < end:
                        break
                    f, buf = buf[start:end], buf[end:]
                    with self.lock:
                        reply = self.handle(f)
                    if reply:
                        conn.sendall(reply)

    def serve_tcp(self):
        srv = socket.socket(socket.AF_INET, socket.SOCK_STREAM)
        srv.setsockopt(socket.SOL_SOCKET, socket.SO_REUSEADDR, 1)
        srv.bind(("", 8899))
        srv.listen()
        while True:
            conn, _ = srv.accept()
            threading.Thread(target=self.serve_client, args=(conn,), daemon=True).start()


def main():
    p = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    p.add_argument("--ip", required=True, help="this controller's address, as it reports it")
    p.add_argument("--mac", required=True, help="12 hex digits")
    p.add_argument("--ssid", required=True, help="its access point's name")
    p.add_argument("--key", default="12345678", help="its access point's password")
    p.add_argument("--networks", default="", help='networks its scan finds: "ssid:AUTH/ENCRY;..."')
    args = p.parse_args()
    c = Controller(args)
    threading.Thread(target=c.serve_udp, daemon=True).start()
    c.log("controller %s mac %s AP %s up" % (c.ip, c.mac, c.ap["ssid"]))
    c.serve_tcp()


if __name__ == "__main__":
    sys.exit(main())
