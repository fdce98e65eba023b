// Stand-in, for local runs and tests, for the outside services the app talks to: the site's
// WordPress JSON API (/?json=...), its post pages (post.php) and images, the Disqus API 3.0 and
// its OAuth 2.0 sign-in, and the sample-blog sign-in redirect (redirect.php).
// Every reply is computed from the request and the data file. Sign-ins, comments and votes made
// while it runs live in this process only.
// Usage: node server.js DATA_JSON PFX_FILE PFX_PASSWORD [PORT]   (port 443 by default)
// It listens on 127.0.0.1, prints "ready" once listening, and exits when its stdin closes or on
// SIGTERM.
'use strict';
const https = require('https');
const querystring = require('querystring');
const zlib = require('zlib');
const fs = require('fs');
const crypto = require('crypto');

const [dataFile, pfxFile, pfxPass, port] = process.argv.slice(2);
const data = JSON.parse(fs.readFileSync(dataFile, 'utf8'));
const TOKEN_LIFE = 30 * 24 * 3600; // seconds, as Disqus gives
const codes = {};     // OAuth code -> {user, redirect_uri, scope}
const tokens = {};    // access token -> {user, expires (ms), scope}
const refreshes = {}; // refresh token -> its access token
const votes = {};     // "user:comment" -> 1 or -1
for (const t of data.tokens || []) {
	tokens[t.access_token] = { user: t.user, expires: Date.parse(t.expires + 'Z'), scope: 'read,write,email' };
	refreshes[t.refresh_token] = t.access_token;
}

// ---- the site ----

const strip = s => s.replace(/<[^>]*>/g, ' ').replace(/\s+/g, ' ').trim();
// case and accents do not matter in a search, as in WordPress's database
const fold = s => strip(s).normalize('NFD').replace(/[\u0300-\u036f]/g, '').toLowerCase();
const visible = c => c.isApproved !== false && !c.isSpam && !c.isDeleted;
const threadCount = id => data.comments.filter(c => c.thread === id && visible(c)).length;

function category(c) {
	return { id: c.id, slug: c.slug, title: c.title, description: c.description, parent: 0,
		post_count: data.posts.filter(p => p.categories.includes(c.id)).length };
}

function wpPost(p) {
	const a = data.authors.find(a => a.id === p.author);
	const thread = data.threads[p.url];
	return { id: p.id, type: 'post', slug: p.slug, url: p.url, status: 'publish', title: p.title,
		title_plain: strip(p.title), content: p.content,
		excerpt: '<p>' + strip(p.content).split(' ').slice(0, 25).join(' ') + ' [&hellip;]</p>',
		date: p.date, modified: p.date,
		categories: p.categories.map(id => category(data.categories.find(c => c.id === id))), tags: [],
		author: { id: a.id, slug: a.slug, name: a.name, first_name: a.first_name, last_name: a.last_name,
			nickname: a.slug, url: '', description: '' },
		comments: [], attachments: [], comment_count: thread ? threadCount(thread.id) : 0, comment_status: 'open',
		custom_fields: p.custom_fields || {}, thumbnail: p.thumbnail_images.thumbnail.url,
		thumbnail_size: 'thumbnail', thumbnail_images: p.thumbnail_images };
}

// the JSON API plugin's methods the app calls
function wpApi(q) {
	let list = data.posts.slice().sort((a, b) => b.date.localeCompare(a.date));
	if (q.order === 'asc') list.reverse();
	const extra = {};
	if (q.json === 'get_category_index') {
		const categories = data.categories.map(category);
		return { status: 'ok', count: categories.length, categories };
	} else if (q.json === 'get_category_posts') {
		if (!q.id && !q.slug) return { status: 'error', error: "Include 'id' or 'slug' var in your request." };
		const c = data.categories.find(c => String(c.id) === q.id || c.slug === q.slug);
		if (!c) return { status: 'error', error: 'Not found.' };
		list = list.filter(p => p.categories.includes(c.id));
		extra.category = category(c);
	} else if (q.json === 'get_search_results') {
		if (!q.search) return { status: 'error', error: "Include 'search' var in your request." };
		const words = fold(q.search).split(' ');
		list = list.filter(p => words.every(w => fold(p.title + ' ' + p.content).includes(w)));
	} else if (q.json !== 'get_recent_posts') {
		return { status: 'error', error: "Unknown method '" + q.json + "'." };
	}
	const count = parseInt(q.count, 10) > 0 ? parseInt(q.count, 10) : 10;
	const page = parseInt(q.page, 10) > 0 ? parseInt(q.page, 10) : 1;
	const posts = list.slice((page - 1) * count, page * count).map(wpPost);
	return Object.assign({ status: 'ok', count: posts.length, count_total: list.length,
		pages: Math.ceil(list.length / count) }, extra, { posts });
}

// a post by id or by the path of its url (post.php?pid=2026/12/slug/ is what the app builds)
function findPost(key) {
	key = String(key || '').replace(/^\/+|\/+$/g, '');
	return data.posts.find(p => String(p.id) === key || p.url.replace(/^https?:\/\/[^/]+\/|\/+$/g, '') === key);
}

function postPage(p, q) {
	const fg = /^[0-9a-f]{6}$/i.test(q.fg || '') ? q.fg : '232323';
	const size = parseInt(q.fs, 10) || 16;
	const a = data.authors.find(a => a.id === p.author);
	return '<!DOCTYPE html><html lang="pt-br"><head><meta charset="utf-8">' +
		'<meta name="viewport" content="width=device-width"><title>' + strip(p.title) + '</title>' +
		'<style>body{color:#' + fg + ';font-size:' + size + 'px;font-family:sans-serif}img{max-width:100%}</style>' +
		'</head><body><h1>' + p.title + '</h1><p>' + a.name + ' - ' + p.date + '</p>' + p.content + '</body></html>';
}

// a solid PNG, sized as the data names the image (or as "-WxH" in its name), coloured by its name
const crcTable = [];
for (let n = 0; n < 256; n++) {
	let c = n;
	for (let k = 0; k < 8; k++) c = c & 1 ? 0xedb88320 ^ (c >>> 1) : c >>> 1;
	crcTable[n] = c >>> 0;
}
function chunk(type, body) {
	const out = Buffer.alloc(12 + body.length);
	out.writeUInt32BE(body.length, 0);
	out.write(type, 4, 'latin1');
	body.copy(out, 8);
	let c = 0xffffffff;
	for (let i = 4; i < 8 + body.length; i++) c = crcTable[(c ^ out[i]) & 0xff] ^ (c >>> 8);
	out.writeUInt32BE((c ^ 0xffffffff) >>> 0, 8 + body.length);
	return out;
}
function png(path) {
	let size = [320, 180];
	for (const p of data.posts)
		for (const k in p.thumbnail_images)
			if (p.thumbnail_images[k].url.endsWith(path)) size = [p.thumbnail_images[k].width, p.thumbnail_images[k].height];
	const m = /-(\d+)x(\d+)\.\w+$/.exec(path);
	if (m) size = [+m[1], +m[2]];
	const [w, h] = size.map(n => Math.min(Math.max(n, 1), 2000));
	const rgb = crypto.createHash('md5').update(path.replace(/-\d+x\d+(?=\.\w+$)/, '')).digest().map(b => 64 + b / 2);
	const row = Buffer.alloc(1 + w * 3);
	for (let x = 0; x < w; x++) rgb.copy(row, 1 + x * 3, 0, 3);
	const head = Buffer.alloc(13);
	head.writeUInt32BE(w, 0);
	head.writeUInt32BE(h, 4);
	head[8] = 8; // bits per sample
	head[9] = 2; // RGB
	return Buffer.concat([Buffer.from([137, 80, 78, 71, 13, 10, 26, 10]), chunk('IHDR', head),
		chunk('IDAT', zlib.deflateSync(Buffer.concat(Array(h).fill(row)))), chunk('IEND', Buffer.alloc(0))]);
}

// ---- Disqus ----

class DisqusError {
	constructor(code, response) { this.code = code; this.response = response; }
}
const fail = (code, message) => { throw new DisqusError(code, message); };
const stamp = ms => new Date(ms).toISOString().slice(0, 19);
const escape = s => s.replace(/&/g, '&amp;').replace(/</g, '&lt;').replace(/>/g, '&gt;').replace(/"/g, '&quot;');
const html = raw => raw.split(/\n{2,}/).map(p => '<p>' + escape(p).replace(/\n/g, '<br>') + '</p>').join('');
const user = id => data.users.find(u => u.id === id);
const ok = (response, extra) => Object.assign({ code: 0, response }, extra);

function author(u) {
	const base = 'https://disqus.com/api/users/avatars/' + u.username;
	const large = base + '-92x92.jpg', small = base + '-32x32.jpg';
	return { id: String(u.id), username: u.username, name: u.name, about: '', url: '', location: '',
		profileUrl: 'https://disqus.com/by/' + u.username + '/', joinedAt: u.joinedAt,
		isAnonymous: false, isPrivate: false, isPrimary: true, rep: 1.2, reputation: 1.2,
		avatar: { permalink: large, cache: large, isCustom: false,
			large: { permalink: large, cache: large }, small: { permalink: small, cache: small } } };
}

function comment(c) {
	const raw = c.isDeleted ? '' : c.raw_message;
	const likes = c.likes || 0, dislikes = c.dislikes || 0;
	return { id: String(c.id), thread: c.thread, forum: data.forum, parent: c.parent || null,
		author: author(user(c.author)), message: raw ? html(raw) : '', raw_message: raw, createdAt: c.createdAt,
		likes, dislikes, points: likes - dislikes, numReports: 0, isApproved: c.isApproved !== false,
		isSpam: !!c.isSpam, isDeleted: !!c.isDeleted, isDeletedByAuthor: !!c.isDeletedByAuthor,
		isEdited: !!c.isEdited, isFlagged: false, isHighlighted: false, media: [] };
}

function thread(q) {
	const link = q['thread:link'];
	for (const l in data.threads)
		if (link !== undefined ? l === link : data.threads[l].id === q.thread) return Object.assign({ link: l }, data.threads[l]);
	fail(2, "Invalid argument, 'thread': Unable to find thread '" + (link !== undefined ? 'link:' + link : q.thread) + "'");
}

function findComment(id, u, mustOwn) {
	const c = data.comments.find(c => String(c.id) === String(id));
	if (!c) fail(2, "Invalid argument, 'post': Unable to find post '" + id + "'");
	if (mustOwn && c.author !== u.id) fail(7, 'You do not have permission to perform this action');
	return c;
}

const needsUser = ['posts/create', 'posts/update', 'posts/remove', 'posts/vote', 'users/details'];
const disqusApi = {
	'threads/details': q => {
		const t = thread(q);
		return ok({ id: t.id, forum: data.forum, link: t.link, title: t.title, clean_title: t.title,
			posts: threadCount(t.id), identifiers: [], isClosed: false, isDeleted: false });
	},
	'posts/list': q => {
		const t = thread(q);
		const limit = Math.min(parseInt(q.limit, 10) || 25, 100);
		const start = parseInt(q.cursor, 10) || 0;
		const all = data.comments.filter(c => c.thread === t.id)
			.sort((a, b) => b.createdAt.localeCompare(a.createdAt) || b.id - a.id);
		if (q.order === 'asc') all.reverse();
		const more = start + limit < all.length;
		return ok(all.slice(start, start + limit).map(comment), { cursor: { id: start + ':0:0', hasPrev: start > 0,
			prev: start > 0 ? Math.max(start - limit, 0) + ':0:0' : null, hasNext: more,
			next: more ? (start + limit) + ':0:0' : null, more, total: null } });
	},
	'posts/create': (q, u) => {
		const t = thread(q);
		if (!q.message || !q.message.trim()) fail(2, "Invalid argument, 'message': This field is required.");
		const parent = q.parent ? findComment(q.parent, u, false) : null;
		if (parent && parent.thread !== t.id) fail(2, "Invalid argument, 'parent': Post is not in this thread");
		const c = { id: Math.max(...data.comments.map(c => c.id)) + 1, thread: t.id, parent: parent ? parent.id : null,
			author: u.id, createdAt: stamp(Date.now()), raw_message: q.message };
		data.comments.push(c);
		return ok(comment(c));
	},
	'posts/update': (q, u) => {
		const c = findComment(q.post, u, true);
		if (!q.message || !q.message.trim()) fail(2, "Invalid argument, 'message': This field is required.");
		c.raw_message = q.message;
		c.isEdited = true;
		return ok(comment(c));
	},
	'posts/remove': (q, u) => ok([].concat(q.post).map(id => findComment(id, u, true)).map(c => {
		c.isDeleted = c.isDeletedByAuthor = true;
		return comment(c);
	})),
	'posts/vote': (q, u) => {
		const c = findComment(q.post, u, false);
		const vote = parseInt(q.vote, 10);
		if (![1, 0, -1].includes(vote)) fail(2, "Invalid argument, 'vote': Must be 1, 0 or -1");
		const key = u.id + ':' + c.id, before = votes[key] || 0;
		if (vote === before) // the same vote again changes nothing
			return ok({ id: String(c.id), vote: 0, delta: 0, likesDelta: 0, dislikesDelta: 0, post: comment(c) });
		const likesDelta = (vote === 1) - (before === 1), dislikesDelta = (vote === -1) - (before === -1);
		c.likes = (c.likes || 0) + likesDelta;
		c.dislikes = (c.dislikes || 0) + dislikesDelta;
		votes[key] = vote;
		return ok({ id: String(c.id), vote, delta: vote - before, likesDelta, dislikesDelta, post: comment(c) });
	},
	'users/details': (q, u) => {
		const own = data.comments.filter(c => c.author === u.id && visible(c));
		return ok(Object.assign(author(u), { numPosts: own.length, numFollowers: 0, numFollowing: 0,
			numForumsFollowing: 0, isFollowing: false, isFollowedBy: false, isPowerContributor: false,
			disable3rdPartyTrackers: false, numLikesReceived: own.reduce((n, c) => n + (c.likes || 0), 0) }));
	}
};

function disqus(method, q) {
	if (!disqusApi[method]) fail(1, 'Endpoint resource not valid.');
	if (!(q.api_secret || q.api_key) || (q.api_secret && q.api_secret !== data.secret_key)
		|| (q.api_key && q.api_key !== data.public_key)) fail(5, 'Invalid API key');
	if (q.forum !== undefined && q.forum !== data.forum) fail(2, "Invalid argument, 'forum': Unable to find forum '" + q.forum + "'");
	let u = null;
	if (q.access_token) {
		const t = tokens[q.access_token];
		if (!t) fail(12, 'Invalid access token');
		if (t.expires < Date.now()) fail(12, 'Invalid access token: token has expired');
		u = user(t.user);
	} else if (needsUser.includes(method)) {
		fail(4, 'You must provide an authenticated user for this method');
	}
	return disqusApi[method](q, u);
}

// ---- OAuth ----

function issue(userId, scope) {
	const u = user(userId);
	const access = crypto.randomBytes(16).toString('hex'), refresh = crypto.randomBytes(16).toString('hex');
	tokens[access] = { user: userId, expires: Date.now() + TOKEN_LIFE * 1000, scope };
	refreshes[refresh] = access;
	return { access_token: access, refresh_token: refresh, expires_in: TOKEN_LIFE, token_type: 'Bearer',
		username: u.username, user_id: u.id, fullname: u.name, scope, state: null };
}

function exchange(code, redirectUri) {
	const c = codes[code];
	if (!c || c.redirect_uri !== redirectUri) return { error: 'invalid_grant' };
	delete codes[code];
	return issue(c.user, c.scope);
}

function accessToken(q) {
	if (q.client_id !== data.public_key || q.client_secret !== data.secret_key) return { error: 'invalid_client' };
	if (q.grant_type === 'authorization_code') return exchange(q.code, q.redirect_uri);
	if (q.grant_type !== 'refresh_token') return { error: 'unsupported_grant_type' };
	const old = refreshes[q.refresh_token];
	if (!old) return { error: 'invalid_grant' };
	delete refreshes[q.refresh_token];
	const t = tokens[old];
	delete tokens[old]; // the old access token stops working
	return issue(t.user, t.scope);
}

// no sign-in page: the data's first user grants at once
function authorize(res, q) {
	if (q.client_id !== data.public_key) return sendJson(res, 400, { error: 'invalid_client' });
	if (q.response_type !== 'code' || !q.redirect_uri) return sendJson(res, 400, { error: 'invalid_request' });
	const code = crypto.randomBytes(12).toString('hex');
	codes[code] = { user: data.users[0].id, redirect_uri: q.redirect_uri, scope: q.scope || 'read' };
	res.writeHead(302, { Location: q.redirect_uri + (q.redirect_uri.includes('?') ? '&' : '?') + 'code=' + code });
	res.end();
}

const oauthReply = (res, r) => sendJson(res, r.error ? (r.error === 'invalid_client' ? 401 : 400) : 200, r);

// ---- HTTP ----

function send(res, status, type, body) {
	res.writeHead(status, { 'Content-Type': type, 'Content-Length': Buffer.byteLength(body) });
	res.end(body);
}
const sendJson = (res, status, obj) => send(res, status, 'application/json; charset=utf-8', JSON.stringify(obj));

function handle(req, res, body) {
	const host = (req.headers.host || '').replace(/:\d+$/, '').toLowerCase();
	const i = req.url.indexOf('?');
	const path = (i < 0 ? req.url : req.url.slice(0, i)).replace(/\/{2,}/g, '/');
	const q = querystring.parse(i < 0 ? '' : req.url.slice(i + 1));
	if (body.length) Object.assign(q, /json/.test(req.headers['content-type'] || '') ? JSON.parse(body) : querystring.parse(body));
	let m;
	if (/\.(png|jpe?g)$/i.test(path)) {
		send(res, 200, 'image/png', png(path));
	} else if (host === 'www.technews.example' || host === 'technews.example') {
		const p = path === '/post.php' ? findPost(q.pid) : findPost(path);
		if (path === '/' && q.json !== undefined) sendJson(res, 200, wpApi(q));
		else if (p) send(res, 200, 'text/html; charset=utf-8', postPage(p, q));
		else send(res, 404, 'text/html; charset=utf-8', '<!DOCTYPE html><html><body><h1>Página não encontrada</h1></body></html>');
	} else if (host === 'disqus.com' && /^\/api\/oauth\/2\.0\/authorize\/?$/.test(path)) {
		authorize(res, q);
	} else if (host === 'disqus.com' && /^\/api\/oauth\/2\.0\/access_token\/?$/.test(path)) {
		oauthReply(res, accessToken(q));
	} else if (host === 'disqus.com' && (m = /^\/api\/3\.0\/(\w+\/\w+)\.json$/.exec(path))) {
		try {
			sendJson(res, 200, disqus(m[1], q));
		} catch (e) {
			if (!(e instanceof DisqusError)) throw e;
			sendJson(res, 400, e);
		}
	} else if ((host === 'www.sample-blog.example' || host === 'sample-blog.example') && path === '/redirect.php') {
		oauthReply(res, exchange(q.code, 'https://' + host + '/redirect.php'));
	} else {
		send(res, 404, 'text/plain; charset=utf-8', 'Not found\n');
	}
}

const server = https.createServer({ pfx: fs.readFileSync(pfxFile), passphrase: pfxPass }, (req, res) => {
	const chunks = [];
	req.on('data', c => chunks.push(c));
	req.on('end', () => {
		try {
			handle(req, res, Buffer.concat(chunks).toString('utf8'));
		} catch (e) {
			console.error(e);
			sendJson(res, 500, { error: String(e.message || e) });
		}
	});
});
server.listen(parseInt(port, 10) || 443, '127.0.0.1', () => console.log('ready'));
process.on('SIGTERM', () => process.exit(0));
process.stdin.on('end', () => process.exit(0));
process.stdin.resume();
