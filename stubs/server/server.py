#!/usr/bin/env python3
"""Stand-in for the app's own backend (RetrofitConfig's and AdConfigClient's base URLs, ".../api/").

A small working replacement written with Python's standard library only. It issues tokens on
login and checks them (code 5003 for a missing or unknown token), keeps the ad records it
receives, and answers configuration, user data and paged game lists from data.json. Images named
in data.json as "{base}img/<name>.png" are served from img/ by this server.

Start:  python3 stubs/server/server.py --port 0
The first stdout line is exactly "listening on http://127.0.0.1:<port>/"; logs go to stderr. It
stops on SIGTERM, SIGINT, or when its stdin (if a pipe) is closed.

Requests may come in the envelope of CryptoInterceptor (EncryptionUtils / DecryptUtils): a body
{"nonce", "data", "sign"} is verified and decrypted, handled as a plain request, and answered in
the envelope {"data", "sign"}; plain requests get plain answers.
"""

import argparse
import base64
import hashlib
import hmac
import json
import os
import secrets
import signal
import stat
import struct
import sys
import threading
import time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

HERE = os.path.dirname(os.path.abspath(__file__))
DATA_FILE = os.path.join(HERE, "data.json")
IMG_DIR = os.path.join(HERE, "img")

API = "/api/"

CODE_OK = 200
CODE_BAD_REQUEST = 400
CODE_NOT_FOUND = 404
CODE_NOT_LOGGED_IN = 5003
MSG_NOT_LOGGED_IN = "未登录或登录已过期"

# ---------- envelope (same math as EncryptionUtils / DecryptUtils) ----------

# Shared secret with com.beltaro.calendar.common.utils.EncryptionUtils.SECRET_KEY.
SECRET_KEY = b"game-assist-envelope-key-v1"
NONCE_BYTES = 16


def _hmac(data):
    return hmac.new(SECRET_KEY, data, hashlib.sha256).digest()


def _xor_keystream(nonce, data):
    """XORs data with HMAC-SHA256(key, nonce || 4-byte big-endian block counter) blocks."""
    out = bytearray(len(data))
    for block in range(0, (len(data) + 31) // 32):
        stream = _hmac(nonce + struct.pack(">I", block))
        start = block * 32
        for i in range(start, min(start + 32, len(data))):
            out[i] = data[i] ^ stream[i - start]
    return bytes(out)


def _sign(path, nonce, cipher):
    return _hmac(path.encode("utf-8") + nonce + cipher)


def _response_nonce(request_nonce):
    return _hmac(request_nonce + b"response")[:NONCE_BYTES]


def is_envelope(body):
    return isinstance(body, dict) and set(body) == {"nonce", "data", "sign"} \
        and all(isinstance(v, str) for v in body.values())


def open_envelope(path, body):
    """Returns (request nonce, plain JSON text); raises ValueError on a bad envelope."""
    try:
        nonce = base64.b64decode(body["nonce"], validate=True)
        cipher = base64.b64decode(body["data"], validate=True)
        sign = base64.b64decode(body["sign"], validate=True)
    except (ValueError, TypeError) as e:
        raise ValueError("base64: %s" % e)
    if len(nonce) != NONCE_BYTES:
        raise ValueError("nonce length %d" % len(nonce))
    if not hmac.compare_digest(sign, _sign(path, nonce, cipher)):
        raise ValueError("signature mismatch")
    return nonce, _xor_keystream(nonce, cipher).decode("utf-8")


def seal_response(path, request_nonce, text):
    nonce = _response_nonce(request_nonce)
    cipher = _xor_keystream(nonce, text.encode("utf-8"))
    return {
        "data": base64.b64encode(cipher).decode("ascii"),
        "sign": base64.b64encode(_sign(path, nonce, cipher)).decode("ascii"),
    }


# ---------- state ----------

class Store:
    """In-memory state: issued tokens (token -> boxId) and received ad records."""

    def __init__(self, data):
        self.data = data
        self.lock = threading.Lock()
        self.tokens = {}
        self.ad_records = []

    def issue_token(self, box_id):
        token = secrets.token_hex(16)
        with self.lock:
            self.tokens[token] = box_id
        return token

    def box_id_of(self, token):
        if not token:
            return None
        with self.lock:
            return self.tokens.get(token)

    def add_ad_record(self, record):
        with self.lock:
            self.ad_records.append(record)

    def ad_records_copy(self):
        with self.lock:
            return list(self.ad_records)


def with_base(value, base, **extra):
    """Replaces "{base}" (and the given extra placeholders) in every string of value."""
    if isinstance(value, str):
        value = value.replace("{base}", base)
        for key, repl in extra.items():
            value = value.replace("{%s}" % key, repl)
        return value
    if isinstance(value, list):
        return [with_base(v, base, **extra) for v in value]
    if isinstance(value, dict):
        return {k: with_base(v, base, **extra) for k, v in value.items()}
    return value


def user_id_of(box_id):
    """A stable numeric user id for a boxId."""
    return str(int(hashlib.sha256(box_id.encode("utf-8")).hexdigest()[:10], 16))


def as_int(value, default):
    try:
        return int(value)
    except (TypeError, ValueError):
        return default


def page_of(items, request):
    """1-based page of items: (records, current, size)."""
    current = max(as_int(request.get("current"), 1), 1)
    size = as_int(request.get("size"), 20)
    if size <= 0:
        size = 20
    start = (current - 1) * size
    return items[start:start + size], current, size


# ---------- handlers: (store, request JSON, boxId or None, base URL) -> (code, message, data) ----------

def h_config(store, req, box_id, base):
    return CODE_OK, "success", with_base(store.data["config"], base)


def h_login(store, req, box_id, base):
    req_box_id = req.get("boxId")
    if not isinstance(req_box_id, str) or not req_box_id.strip():
        return CODE_BAD_REQUEST, "BoxID不能为空", None
    login = store.data["login"]
    return CODE_OK, "success", {
        "token": store.issue_token(req_box_id),
        "umInit": login.get("umInit", False),
        "riskStatus": login.get("riskStatus", "0"),
        "riskId": login.get("riskId", ""),
        "channelId": login.get("channelId", ""),
        "subChannelId": login.get("subChannelId", ""),
    }


def h_login_valid(store, req, box_id, base):
    return CODE_OK, "success", {
        "valid": box_id is not None,
        "isInitUmid": bool(store.data["login"].get("umInit", False)),
    }


def h_open_app(store, req, box_id, base):
    return CODE_OK, "success", "ok"


def h_user_info(store, req, box_id, base):
    user_id = user_id_of(box_id)
    user = store.data["user"]
    return CODE_OK, "success", {
        "id": user_id,
        "nickname": with_base(user.get("nickname"), base, userId=user_id[-6:]),
        "avatarUrl": with_base(user.get("avatarUrl"), base),
        "riskStatus": user.get("riskStatus", "0"),
        "showUserId": user_id,
        "deviceVal": box_id,
    }


def h_balance(store, req, box_id, base):
    return CODE_OK, "success", {"success": 1, "data": dict(store.data["balance"]), "msg": "success"}


def h_sync_ad_record(store, req, box_id, base):
    record = dict(req)
    record["boxId"] = box_id
    store.add_ad_record(record)
    return CODE_OK, "success", True


def h_home_index(store, req, box_id, base):
    products = store.data["vestProducts"]
    package_name = req.get("packageName")
    product = next((p for p in products if p.get("packageName") == package_name), products[0])
    return CODE_OK, "success", {"vestProduct": with_base(product, base)}


def h_list_by_category(store, req, box_id, base):
    games = store.data["categoryGames"]
    records, current, _ = page_of(games, req)
    return CODE_OK, "success", {
        "records": with_base(records, base),
        "current": current,
        "total": len(games),
    }


def h_tool_game_page(store, req, box_id, base):
    games = store.data["toolGames"]
    name = req.get("gameName")
    if isinstance(name, str) and name.strip():
        games = [g for g in games if name.strip().lower() in g.get("gameName", "").lower()]
    function = req.get("function")
    if isinstance(function, str) and function.strip():
        games = [g for g in games if g.get("function") == function.strip()]
    records, current, size = page_of(games, req)
    return CODE_OK, "success", {
        "records": with_base(records, base),
        "current": current,
        "size": size,
        "total": len(games),
    }


# path under /api/ -> (handler, needs login)
ROUTES = {
    "system/getAllConfiguration": (h_config, False),
    "system/config": (h_config, False),
    "login/new/login": (h_login, False),
    "user/loginValidAndUmid": (h_login_valid, False),
    "system/openApp": (h_open_app, True),
    "user/findUserInfo": (h_user_info, True),
    "user/balance": (h_balance, True),
    "AD/syncAdRecord": (h_sync_ad_record, True),
    "home/index": (h_home_index, True),
    "game/listByCategory": (h_list_by_category, True),
    "tool/game/page": (h_tool_game_page, True),
}


def envelope(code, message, data):
    return {
        "code": code,
        "message": message,
        "data": data,
        "timestamp": int(time.time() * 1000),
        "costMs": 0,
    }


class Handler(BaseHTTPRequestHandler):
    server_version = "StubServer/1"

    @property
    def store(self):
        return self.server.store

    @property
    def base(self):
        return "http://127.0.0.1:%d/" % self.server.server_address[1]

    def log_message(self, fmt, *args):
        sys.stderr.write("[stub-server] %s\n" % (fmt % args))

    def send_bytes(self, status, content_type, body):
        self.send_response(status)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def send_json(self, obj, status=200):
        body = json.dumps(obj, ensure_ascii=False).encode("utf-8")
        self.send_bytes(status, "application/json;charset=UTF-8", body)

    def do_GET(self):
        path = self.path.split("?", 1)[0]
        if path == API + "__stub/health":
            self.send_json({"status": "ok"})
        elif path == API + "__stub/adRecords":
            self.send_json(self.store.ad_records_copy())
        elif path.startswith("/img/"):
            name = path[len("/img/"):]
            file = os.path.join(IMG_DIR, name)
            if "/" in name or name.startswith(".") or not os.path.isfile(file):
                self.send_json(envelope(CODE_NOT_FOUND, "not found", None), 404)
                return
            with open(file, "rb") as f:
                self.send_bytes(200, "image/png", f.read())
        else:
            self.send_json(envelope(CODE_NOT_FOUND, "not found", None), 404)

    def do_POST(self):
        started = time.monotonic()
        path = self.path.split("?", 1)[0]
        length = int(self.headers.get("Content-Length") or 0)
        raw = self.rfile.read(length) if length > 0 else b""

        route = ROUTES.get(path[len(API):]) if path.startswith(API) else None
        if route is None:
            self.send_json(envelope(CODE_NOT_FOUND, "接口不存在", None), 404)
            return

        try:
            body = json.loads(raw.decode("utf-8")) if raw.strip() else {}
        except ValueError:
            self.send_json(envelope(CODE_BAD_REQUEST, "请求体不是合法的 JSON", None))
            return

        request_nonce = None
        if is_envelope(body):
            try:
                request_nonce, plain = open_envelope(path, body)
                body = json.loads(plain) if plain.strip() else {}
            except ValueError as e:
                self.log_message("bad envelope on %s: %s", path, e)
                self.send_json(envelope(CODE_BAD_REQUEST, "加密报文校验失败", None))
                return
        if not isinstance(body, dict):
            body = {}

        handler, needs_login = route
        box_id = self.store.box_id_of(self.headers.get("satoken"))
        if needs_login and box_id is None:
            answer = envelope(CODE_NOT_LOGGED_IN, MSG_NOT_LOGGED_IN, None)
        else:
            code, message, data = handler(self.store, body, box_id, self.base)
            answer = envelope(code, message, data)
        answer["costMs"] = int((time.monotonic() - started) * 1000)

        if request_nonce is not None:
            text = json.dumps(answer, ensure_ascii=False)
            self.send_json(seal_response(path, request_nonce, text))
        else:
            self.send_json(answer)


def watch_stdin(stop):
    """Stops the server when stdin reaches end of file (the test's process handle closed it)."""
    # os.read on the descriptor: a daemon thread blocked in sys.stdin's buffered reader would
    # abort the interpreter's shutdown.
    try:
        while os.read(0, 4096):
            pass
    except OSError:
        pass
    stop()


def main():
    parser = argparse.ArgumentParser(description="Backend stand-in (see the module docstring).")
    parser.add_argument("--port", type=int, default=8080, help="port on 127.0.0.1; 0 picks a free one")
    args = parser.parse_args()

    with open(DATA_FILE, encoding="utf-8") as f:
        data = json.load(f)

    server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    server.daemon_threads = True
    server.store = Store(data)

    stopping = threading.Event()

    def stop(*_):
        if not stopping.is_set():
            stopping.set()
            threading.Thread(target=server.shutdown, daemon=True).start()

    signal.signal(signal.SIGTERM, stop)
    signal.signal(signal.SIGINT, stop)
    # Only a pipe is watched: a terminal or /dev/null (a background start) must not stop it.
    try:
        if stat.S_ISFIFO(os.fstat(sys.stdin.fileno()).st_mode):
            threading.Thread(target=watch_stdin, args=(stop,), daemon=True).start()
    except (OSError, ValueError):
        pass

    sys.stdout.write("listening on http://127.0.0.1:%d/\n" % server.server_address[1])
    sys.stdout.flush()
    try:
        server.serve_forever()
    finally:
        server.server_close()
        sys.stderr.write("[stub-server] stopped\n")


if __name__ == "__main__":
    main()
