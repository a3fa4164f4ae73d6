#!/usr/bin/env python3
"""Stand-in for the contacts server that the app calls (not the real service).

Serves the public pages and the directory from pages.json beside this file, and keeps the
accounts in memory: sign-in codes are "mailed" by appending `email code` to outbox.txt here and
printing it. Listens on 127.0.0.1 at the port given on the command line:
    python3 stubs/contacts_server.py 8765
"""
import json
import os
import secrets
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

HERE = os.path.dirname(os.path.abspath(__file__))
with open(os.path.join(HERE, "pages.json"), encoding="utf-8") as f:
    DATA = json.load(f)
PAGES = {p["slug"]: p for p in DATA["pages"]}
codes, tokens, accounts = {}, {}, {}


def item(p):
    return {"slug": p["slug"], "n": p["name"], "t": p["title"], "c": p["dircat"],
            "ci": p["dircity"], "ar": p["dirarea"], "h": p["dirhours"]}


def directory(cat, q):
    words = q.lower().split()
    found = [p for p in DATA["pages"]
             if (not cat or p["dircat"].lower() == cat.lower())
             and all(any(w in p[k].lower() for k in ("name", "title", "dircat", "dircity")) for w in words)]
    return {"ok": True, "cats": sorted({p["dircat"] for p in DATA["pages"]}),
            "cities": sorted({p["dircity"] for p in DATA["pages"]}), "items": [item(p) for p in found]}


class Handler(BaseHTTPRequestHandler):
    def answer(self, body, status=200):
        raw = json.dumps(body).encode()
        self.send_response(status)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(raw)))
        self.end_headers()
        self.wfile.write(raw)

    def account(self):
        auth = self.headers.get("Authorization", "")
        return tokens.get(auth[len("Bearer "):]) if auth.startswith("Bearer ") else None

    def do_GET(self):
        url = urlparse(self.path)
        if url.path.startswith("/api/public/"):
            p = PAGES.get(url.path[len("/api/public/"):])
            if p is None:
                return self.answer({"ok": False, "error": "not found"}, 404)
            return self.answer({"ok": True, "page": dict(p, publicUrl="https://contacts.example/" + p["slug"])})
        if url.path == "/api/directory":
            qs = parse_qs(url.query)
            return self.answer(directory(qs.get("cat", [""])[0], qs.get("q", [""])[0]))
        if url.path == "/api/app/version":
            return self.answer(dict(DATA["version"], ok=True))
        if url.path == "/api/app/contacts":
            email = self.account()
            if email is None:
                return self.answer({"ok": False, "error": "unauthorized"}, 401)
            saved = accounts.get(email)
            return self.answer({"ok": True, "data": saved} if saved else {"ok": True})
        self.answer({"ok": False, "error": "not found"}, 404)

    def do_POST(self):
        body = json.loads(self.rfile.read(int(self.headers.get("Content-Length", 0))) or b"{}")
        path = urlparse(self.path).path
        if path == "/api/app/request-code":
            email = str(body.get("email", "")).strip().lower()
            if "@" not in email:
                return self.answer({"ok": False, "error": "Email non valida"})
            codes[email] = "%06d" % secrets.randbelow(1000000)
            with open(os.path.join(HERE, "outbox.txt"), "a", encoding="utf-8") as out:
                out.write("%s %s\n" % (email, codes[email]))
            print("mail to %s: code %s" % (email, codes[email]), flush=True)
            return self.answer({"ok": True})
        if path == "/api/app/verify":
            email = str(body.get("email", "")).strip().lower()
            if not codes.get(email) or codes.get(email) != body.get("code"):
                return self.answer({"ok": False, "error": "Codice non valido o scaduto"})
            del codes[email]
            token = secrets.token_hex(16)
            tokens[token] = email
            return self.answer({"ok": True, "token": token})
        if path == "/api/app/contacts":
            email = self.account()
            if email is None:
                return self.answer({"ok": False, "error": "unauthorized"}, 401)
            accounts[email] = {"contacts": body.get("contacts", []), "groups": body.get("groups", [])}
            return self.answer({"ok": True})
        self.answer({"ok": False, "error": "not found"}, 404)


if __name__ == "__main__":
    ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1])), Handler).serve_forever()
