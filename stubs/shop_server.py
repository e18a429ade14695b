#!/usr/bin/env python3
"""Stand-in for the shop's server, which can't be had here: the three actions the app calls,
JSON over HTTP POST. Products come from products.json beside this file; cart entries are kept
in memory. Usage: python3 stubs/shop_server.py [port], 8765 (the app's server_url) by default."""
import json
import os
import sys
from http.server import BaseHTTPRequestHandler, HTTPServer

with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), 'products.json')) as f:
    PRODUCTS = json.load(f)
carts = {}


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        request = json.loads(self.rfile.read(int(self.headers['Content-Length'])))
        action = self.path.strip('/')
        product = str(request.get('productID'))
        if action == 'GetProperties' and product in PRODUCTS:
            self.answer(200, PRODUCTS[product])
        elif action == 'SaveProductInCart' and request.get('uguid') and product in PRODUCTS:
            carts.setdefault(request['uguid'], []).append(request)
            self.answer(200, {'saved': True})
        elif action == 'GetCart':
            self.answer(200, {'entries': carts.get(request.get('uguid'), [])})
        else:
            self.answer(400, {'error': 'refused'})

    def answer(self, code, body):
        data = json.dumps(body).encode()
        self.send_response(code)
        self.send_header('Content-Type', 'application/json')
        self.send_header('Content-Length', str(len(data)))
        self.end_headers()
        self.wfile.write(data)


server = HTTPServer(('localhost', int(sys.argv[1]) if len(sys.argv) > 1 else 8765), Handler)
print('listening on port', server.server_port, flush=True)
server.serve_forever()
