#!/usr/bin/env python3
"""Stand-in for AlriTra's guide service, on loopback only (not the real service).

GET  /v1/content      serves stubs/content.json with an ETag (hash of the file); 304 when
                      If-None-Match matches.
POST /v1/submissions  takes a JSON tip with non-empty "text" and appends it to
                      stubs/submissions.jsonl; anything else gets 400.
Usage: python3 stubs/guide_service.py [port]   (default 8765)
"""
import hashlib
import json
import os
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

HERE = os.path.dirname(os.path.abspath(__file__))
CONTENT = os.path.join(HERE, "content.json")
SUBMISSIONS = os.path.join(HERE, "submissions.jsonl")


class Handler(BaseHTTPRequestHandler):
    def send(self, code, body=b"", headers=()):
        self.send_response(code)
        for name, value in headers:
            self.send_header(name, value)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_GET(self):
        if self.path != "/v1/content":
            return self.send(404)
        with open(CONTENT, "rb") as f:
            body = f.read()
        etag = '"%s"' % hashlib.sha256(body).hexdigest()[:16]
        if self.headers.get("If-None-Match") == etag:
            return self.send(304, headers=[("ETag", etag)])
        self.send(200, body, [("ETag", etag), ("Content-Type", "application/json")])

    def do_POST(self):
        if self.path != "/v1/submissions":
            return self.send(404)
        raw = self.rfile.read(int(self.headers.get("Content-Length") or 0))
        try:
            tip = json.loads(raw)
            ok = isinstance(tip, dict) and isinstance(tip.get("text"), str) and tip["text"].strip()
        except ValueError:
            ok = False
        if not ok:
            return self.send(400, b'{"error":"text required"}')
        with open(SUBMISSIONS, "a", encoding="utf-8") as f:
            f.write(json.dumps(tip, ensure_ascii=False) + "\n")
        self.send(201, b'{"ok":true}', [("Content-Type", "application/json")])


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8765
    print("guide service stand-in on http://127.0.0.1:%d/" % port, flush=True)
    ThreadingHTTPServer(("127.0.0.1", port), Handler).serve_forever()
