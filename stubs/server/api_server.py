#!/usr/bin/env python3
"""Stand-in for the app's API server and its analytics collector, which are not part of this
project. It answers the calls that the app makes, from its data file (data.json: service
areas, addresses, vouchers, API keys) and the state it builds up while it runs. The SMS it would
send and the mail it would write go to its log, on standard output.

Usage: api_server.py [--port 8080]; the app's API is under /api/ (and /dev/api/ for the
development environment), its analytics events go to POST /track.
"""
import argparse
import hashlib
import json
import math
import random
import secrets
import sys
import threading
from datetime import datetime, timedelta, timezone
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from pathlib import Path
from urllib.parse import parse_qs, urlparse

DATA = json.loads((Path(__file__).parent / 'data.json').read_text(encoding='utf-8'))
DETOUR = 1.3            # road distance over straight-line distance
CAR_SPEED_KMH = 30      # in town, for the ETA of a car close by
TRIP_SPEED_KMH = 40     # for the duration of a trip
PREBOOK_MIN_AHEAD = timedelta(minutes=20)
PREBOOK_MAX_AHEAD = timedelta(days=30)
SMS_PER_NUMBER = 5      # within SMS_WINDOW
SMS_WINDOW = timedelta(minutes=10)

lock = threading.Lock()
log_lock = threading.Lock()
users = {}              # id -> user
tokens = {}             # access token -> user id
sms = {}                # phone number -> {'code': str, 'sent': [datetime]}
bookings = {}           # id -> booking


def log(line):
    """One whole line to the log, even while other requests log too."""
    with log_lock:
        sys.stdout.write(line + '\n')
        sys.stdout.flush()


def now():
    return datetime.now(timezone.utc)


def distance_km(a, b):
    lat1, lng1, lat2, lng2 = map(math.radians, (a[0], a[1], b[0], b[1]))
    h = math.sin((lat2 - lat1) / 2) ** 2 + math.cos(lat1) * math.cos(lat2) * math.sin((lng2 - lng1) / 2) ** 2
    return 6371 * 2 * math.asin(math.sqrt(h))


def point(model):
    return model['latitude'], model['longitude']


def area_of(p):
    return next((a for a in DATA['areas'] if a['south'] <= p[0] <= a['north'] and a['west'] <= p[1] <= a['east']), None)


def address_at(p):
    """The nearest address of the data file, with its full description."""
    entry = min(DATA['addresses'], key=lambda a: distance_km(p, point(a)))
    street = (entry['streetName'] + ' ' + entry['streetNumberAndLetter']).strip()
    return dict(entry, fullDescription=street + ', ' + entry['city'])


def eta_seconds(p):
    area = area_of(p)
    if not area or not area['vehicles']:
        return None
    nearest = min(distance_km(p, v) for v in area['vehicles'])
    return max(120, int(nearest / CAR_SPEED_KMH * 3600))


def route_points(stops):
    points = []
    for a, b in zip(stops, stops[1:]):
        points += [{'latitude': a[0] + (b[0] - a[0]) * i / 10, 'longitude': a[1] + (b[1] - a[1]) * i / 10} for i in range(10)]
    return points + [{'latitude': stops[-1][0], 'longitude': stops[-1][1]}]


def route_km(stops):
    return sum(distance_km(a, b) for a, b in zip(stops, stops[1:])) * DETOUR


def prebooked_in_hour(area, hour):
    return sum(1 for b in bookings.values()
               if b['area'] == area['name'] and b['pickupHour'] == hour and b['bookingTimeType'] == 'Pickup')


def trip_calculation(query):
    """Prices a trip, or tells why it cannot be booked."""
    stops = [point(query['from'])] + ([point(query['via'])] if query.get('via') else []) + [point(query['to'])]
    areas = [area_of(p) for p in stops]
    if distance_km(stops[0], stops[-1]) < 0.03 and len(stops) == 2:
        return {'outcome': 'no_distance'}
    if None in areas:
        return {'outcome': 'no_fleet'}
    area = areas[0]
    if len({a['roadNetwork'] for a in areas}) > 1:
        return {'outcome': 'no_route'}
    km = route_km(stops)
    if km > area['maxTripKm']:
        return {'outcome': 'order_too_long'}
    if query.get('paymentType') == 'travel_account' and not area['travelAccount']:
        return {'outcome': 'travel_account_unsupported'}
    travel_now = query['bookingTimeType'] == 'Now'
    if travel_now:
        pickup = now() + timedelta(seconds=eta_seconds(stops[0]) or 0)
    else:
        pickup = datetime.fromisoformat(query['pickupTime'])
        if pickup < now() + PREBOOK_MIN_AHEAD:
            return {'outcome': 'prebook_too_close'}
        if pickup > now() + PREBOOK_MAX_AHEAD:
            return {'outcome': 'time_restriction', 'maxAvailableTime': (now() + PREBOOK_MAX_AHEAD).replace(microsecond=0).isoformat()}
        hour = pickup.astimezone(timezone.utc).replace(minute=0, second=0, microsecond=0)
        if prebooked_in_hour(area, hour) >= area['prebookQuotaPerHour']:
            earlier = hour - timedelta(hours=1)
            while earlier >= now() + PREBOOK_MIN_AHEAD and prebooked_in_hour(area, earlier) >= area['prebookQuotaPerHour']:
                earlier -= timedelta(hours=1)
            latest = earlier.isoformat() if earlier >= now() + PREBOOK_MIN_AHEAD else None
            return {'outcome': 'no_quota', 'maxAvailableTime': latest}
    arrival = pickup + timedelta(hours=km / TRIP_SPEED_KMH)
    return {
        'outcome': 'result',
        'pickupTime': pickup.replace(microsecond=0).isoformat(),
        'arrivalTime': arrival.replace(microsecond=0).isoformat(),
        'price': {'totalAmount': round(area['baseFare'] + area['pricePerKm'] * km), 'currency': area['currency']},
        'orderAttributes': sorted({o['id'] for f in area['fleets'] for s in f['subProducts'] for o in s['options']}),
        'fromAddress': address_at(stops[0]),
        'toAddress': address_at(stops[-1]),
        'viaAddress': address_at(stops[1]) if len(stops) == 3 else None,
        'isTravelNow': travel_now,
    }


def recaptcha_token(site_key, action):
    return hashlib.sha256((site_key + ':' + action).encode('utf-8')).hexdigest()


class Handler(BaseHTTPRequestHandler):

    def log_message(self, format, *args):
        log('%s - %s' % (self.address_string(), format % args))

    def reply(self, status, body=None, content_type='application/json'):
        data = b'' if body is None else (body if isinstance(body, bytes) else json.dumps(body).encode('utf-8'))
        self.send_response(status)
        self.send_header('Content-Type', content_type)
        self.send_header('Content-Length', str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def user(self):
        header = self.headers.get('Authorization', '')
        return users.get(tokens.get(header[len('Bearer '):])) if header.startswith('Bearer ') else None

    def do_GET(self):
        self.handle_request('GET')

    def do_POST(self):
        self.handle_request('POST')

    def do_PUT(self):
        self.handle_request('PUT')

    def handle_request(self, method):
        url = urlparse(self.path)
        query = {k: v[0] for k, v in parse_qs(url.query).items()}
        length = int(self.headers.get('Content-Length') or 0)
        body = json.loads(self.rfile.read(length) or b'null') if length else None
        if url.path == '/track' and method == 'POST':
            log('TRACK event=%s brand=%s value=%s' % (body.get('event'), body.get('brand'), body.get('value')))
            return self.reply(200, b'', 'text/plain')
        if url.path == '/terms':
            return self.reply(200, b'<html><body><h1>Terms of Service</h1><p>Be kind to your driver.</p></body></html>', 'text/html')
        if '/api/' not in url.path:
            return self.reply(404)
        if self.headers.get('X-Api-Key') not in DATA['apiKeys']:
            return self.reply(401, {'error': 'unknown API key'})
        route = method + ' ' + url.path.split('/api/', 1)[1]
        try:
            with lock:
                return self.route(route, query, body)
        except (KeyError, TypeError, ValueError) as e:
            return self.reply(400, {'error': 'bad request: %r' % e})

    def route(self, route, query, body):
        user = self.user()
        if route == 'POST users':
            if '@' not in body['email'] or not body['password']:
                return self.reply(400, {'error': 'email and password required'})
            if any(u['email'] == body['email'] for u in users.values()):
                return self.reply(409, {'error': 'email taken'})
            user_id = len(users) + 1
            users[user_id] = {'id': str(user_id), 'email': body['email'], 'password': body['password'],
                              'firstName': body['firstName'], 'lastName': body['lastName'],
                              'mobilePhoneNumber': None, 'unverifiedPhoneNumber': None,
                              'phoneNumberVerified': False, 'needsPhoneVerification': False, 'vouchers': []}
            log('USER created %s: %s %s' % (body['email'], body['firstName'], body['lastName']))
            return self.reply(201)
        if route == 'POST auth/token':
            found = next((u for u in users.values() if u['email'] == body['username'] and u['password'] == body['password']), None)
            if not found:
                return self.reply(401, {'error': 'wrong email or password'})
            token = secrets.token_hex(16)
            tokens[token] = int(found['id'])
            return self.reply(200, {'accessToken': token, 'refreshToken': secrets.token_hex(16), 'userId': int(found['id'])})
        if route == 'GET client-config':
            return self.reply(200, {'brand': DATA['brand'], 'termsUrl': 'http://%s/terms' % self.headers['Host'],
                                    'supportPhone': DATA['supportPhone']})
        if route == 'POST phone-verification/requests':
            return self.request_sms(body)
        if route == 'POST phone-verification/verify':
            entry = sms.get(body['phonenumber'])
            verified = bool(entry) and entry['code'] == body['code']
            if verified and user and user['unverifiedPhoneNumber'] == body['phonenumber']:
                user.update(mobilePhoneNumber=body['phonenumber'], unverifiedPhoneNumber=None,
                            phoneNumberVerified=True, needsPhoneVerification=False)
                log('USER %s verified %s' % (user['email'], body['phonenumber']))
            return self.reply(200, verified)
        if route == 'POST trip-calculations':
            return self.reply(200, trip_calculation(body))
        if route == 'GET regions':
            area = area_of((float(query['lat']), float(query['lng'])))
            return self.reply(200, {'fleets': area['fleets']}) if area else self.reply(404, {'error': 'outside the service areas'})
        if route == 'GET vehicles':
            p = (float(query['lat']), float(query['lng']))
            area = area_of(p)
            vehicles = [v for v in (area['vehicles'] if area else []) if distance_km(p, v) < 5]
            return self.reply(200, {'Vehicles': [{'Id': 'car-%d' % i, 'Latitude': v[0], 'Longitude': v[1]} for i, v in enumerate(vehicles)],
                                    'EstimatedPickupInSeconds': eta_seconds(p) if query.get('eta') == 'true' else None})
        if route == 'POST directions':
            stops = [point(body['from'])] + ([point(body['via'])] if body.get('via') else []) + [point(body['to'])]
            return self.reply(200, {'coordinateModels': route_points(stops)})
        if route == 'GET payment-providers/braintree':
            key = self.headers['X-Api-Key']
            return self.reply(200, {'token': 'sandbox_%s_landavik' % hashlib.sha256(key.encode()).hexdigest()[:8]})
        if not user:
            return self.reply(401, {'error': 'sign in first'})
        if route == 'GET users/me':
            return self.reply(200, {k: v for k, v in user.items() if k not in ('password', 'vouchers')})
        if route == 'PUT users/me':
            user.update(firstName=body['firstName'], lastName=body['lastName'])
            number = body.get('unverifiedPhoneNumber')
            if number and number != user['mobilePhoneNumber']:
                user.update(unverifiedPhoneNumber=number, phoneNumberVerified=False, needsPhoneVerification=True)
            return self.reply(204)
        if route == 'POST bookings':
            return self.create_booking(user, body)
        if route.startswith('POST bookings/') and route.endswith('/confirmation'):
            booking = bookings.get(route.split('/')[1])
            if not booking or booking['userId'] != user['id']:
                return self.reply(404, {'error': 'no such booking'})
            log('MAIL to %s: your trip %s from %s to %s at %s, %s %s' % (
                body['emailAddress'], booking['id'], booking['from'], booking['to'], booking['pickupTime'],
                booking['price']['totalAmount'], booking['price']['currency']))
            return self.reply(200, True)
        if route == 'POST vouchers':
            if body['code'] not in DATA['vouchers']:
                return self.reply(404, {'error': 'no such voucher'})
            user['vouchers'].append(body['code'])
            log('VOUCHER %s added for %s' % (body['code'], user['email']))
            return self.reply(200, {'code': body['code']})
        return self.reply(404, {'error': 'no such endpoint'})

    def request_sms(self, body):
        number = body['phonenumber']
        site_key = DATA['apiKeys'][self.headers['X-Api-Key']]
        if body['siteKey'] != site_key or body['reCaptchaToken'] != recaptcha_token(site_key, 'smsVerification'):
            return self.reply(200, {'result': 'recaptcha_error', 'requestSent': False})
        entry = sms.setdefault(number, {'code': None, 'sent': []})
        entry['sent'] = [t for t in entry['sent'] if t > now() - SMS_WINDOW]
        if len(entry['sent']) >= SMS_PER_NUMBER:
            return self.reply(200, {'result': 'quota_exceeded', 'requestSent': False})
        entry['code'] = '%04d' % random.randrange(10000)
        entry['sent'].append(now())
        log('SMS to %s: Your code: %s' % (number, entry['code']))
        return self.reply(200, {'result': 'sent', 'requestSent': True})

    def create_booking(self, user, body):
        outcome = trip_calculation(body)['outcome']
        if outcome != 'result':
            return self.reply(400, {'error': outcome})
        area = area_of(point(body['from']))
        booking_id = str(1000 + len(bookings) + 1)
        pickup = datetime.fromisoformat(body['pickupTime']) if body.get('pickupTime') else now()
        address = (body['from'].get('address') or {})
        bookings[booking_id] = {
            'id': booking_id, 'userId': user['id'], 'area': area['name'], 'bookingTimeType': body['bookingTimeType'],
            'pickupHour': pickup.astimezone(timezone.utc).replace(minute=0, second=0, microsecond=0),
            'pickupTime': pickup.isoformat(), 'price': body['price'], 'from': body['from']['fullAddress'],
            'streetNumber': address.get('streetNumberAndLetter'), 'to': body['to']['fullAddress'],
            'deviceData': body['deviceData']}
        log('BOOKING %s for %s: from %s (number %s) to %s at %s, %s %s, device data %s' % (
            booking_id, user['email'], body['from']['fullAddress'], address.get('streetNumberAndLetter'),
            body['to']['fullAddress'], pickup.isoformat(), body['price']['totalAmount'], body['price']['currency'],
            body['deviceData']))
        return self.reply(201, {'id': booking_id})


def main():
    parser = argparse.ArgumentParser(description=__doc__.split('\n')[0])
    parser.add_argument('--port', type=int, default=8080)
    args = parser.parse_args()
    server = ThreadingHTTPServer(('127.0.0.1', args.port), Handler)
    log('Stand-in API server on http://127.0.0.1:%d' % args.port)
    server.serve_forever()


if __name__ == '__main__':
    sys.exit(main())
