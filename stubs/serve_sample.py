#!/usr/bin/env python3
"""Stand-in for the app's own server, which serves app definitions and is not here.

Serves the sample app on 127.0.0.1: the files of src/main/assets/www, and the content zip that
its Data.xml names (content_android), made at start from src/main/assets/content.
Usage: serve_sample.py [port]   (default 8765)
"""
import functools
import http.server
import io
import os
import sys
import xml.etree.ElementTree as ElementTree
import zipfile

ASSETS = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'src', 'main', 'assets')
WWW = os.path.join(ASSETS, 'www')
CONTENT = os.path.join(ASSETS, 'content')


def content_zip():
    data = io.BytesIO()
    with zipfile.ZipFile(data, 'w') as archive:
        for folder, _, files in os.walk(CONTENT):
            if folder != CONTENT:
                archive.write(folder, os.path.relpath(folder, CONTENT) + '/')
            for name in files:
                path = os.path.join(folder, name)
                archive.write(path, os.path.relpath(path, CONTENT))
    return data.getvalue()


ZIP_NAME = ElementTree.parse(os.path.join(WWW, 'Data.xml')).getroot().get('content_android')
ZIP = content_zip()


class Handler(http.server.SimpleHTTPRequestHandler):
    def do_GET(self):
        if self.path.lstrip('/') == ZIP_NAME:
            self.send_response(200)
            self.send_header('Content-Type', 'application/zip')
            self.send_header('Content-Length', str(len(ZIP)))
            self.end_headers()
            self.wfile.write(ZIP)
        else:
            super().do_GET()


if __name__ == '__main__':
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8765
    server = http.server.ThreadingHTTPServer(('127.0.0.1', port), functools.partial(Handler, directory=WWW))
    print('serving the sample app at http://127.0.0.1:%d/Data.xml' % port, flush=True)
    server.serve_forever()
