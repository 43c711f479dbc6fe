// Seeds the local Parse backend once (does nothing if a Parameter object exists). Run by start.sh.
const fs = require('fs');
const path = require('path');
const URL = 'http://127.0.0.1:1337/parse';
const HEADERS = { 'X-Parse-Application-Id': 'bro', 'X-Parse-Master-Key': 'bro-master' };

async function api(method, route, body, type = 'application/json') {
  const res = await fetch(URL + route, {
    method, headers: { ...HEADERS, 'Content-Type': type },
    body: body === undefined || Buffer.isBuffer(body) ? body : JSON.stringify(body),
  });
  const json = await res.json();
  if (!res.ok) throw new Error(`${method} ${route}: ${res.status} ${JSON.stringify(json)}`);
  return json;
}
const create = (cls, fields) => api('POST', `/classes/${cls}`, fields).then((r) => r.objectId);
const ptr = (cls, objectId) => ({ __type: 'Pointer', className: cls, objectId });
const addRel = (cls, ids) => ({ __op: 'AddRelation', objects: ids.map((id) => ptr(cls, id)) });

const CENTRE = { lat: -16.4961917, lng: -68.1368 };
// Address rows: [dLat, dLng, enabled, neighbourhood, secondaryPhone (undefined = field left out)]
const NEAR = (i) => [0.001 * (i % 4) + 0.0005, 0.001 * Math.floor(i / 4), true, ['Sopocachi', 'Centro', 'Miraflores'][i % 3], i % 2 ? '' : `2-24100${i}`];
const EXTRA_ADDRESSES = { 'Casa Andina': [[0.18, 0, true, 'Mallasa', '2-2790000'], [-0.002, -0.002, false, 'San Pedro']] };
// Businesses: class, photo relation, rows; hasMenu = has a menuImage; enabled ones get 2 photos
const BUSINESSES = [
  ['Restaurant', 'foodPhotos', [
    { name: 'Casa Andina', foodType: 'Criolla', delivery: true, takeOut: false, whatsAppPhoneNumber: '70000001', facebookLink: 'casaandina', facebookName: 'Casa Andina', hasMenu: 1 },
    { name: 'Pizza Sol', foodType: 'Italiana', delivery: false, takeOut: true },
    { name: 'Grill Cerrado', foodType: 'Parrilla', delivery: true, takeOut: true, enabled: false },
  ]],
  ['BarPub', 'menuPhotos', [
    { name: 'Bar Uno', type: 'Pub', whatsAppPhoneNumber: '70000002', facebookLink: 'baruno', facebookName: 'Bar Uno', hasMenu: 1 },
    { name: 'Bar Dos', type: 'Karaoke' },
    { name: 'Bar Cerrado', type: 'Pub', enabled: false },
  ]],
  ['LeisurePlace', 'menuPhotos', [
    { name: 'Cine Sur', type: 'Cine', whatsAppPhoneNumber: '70000003', facebookLink: 'cinesur', facebookName: 'Cine Sur', hasMenu: 1 },
    { name: 'Museo Norte', type: 'Museo' },
    { name: 'Parque Viejo', type: 'Parque', enabled: false },
  ]],
  ['Tour', 'menuPhotos', [
    { name: 'Tour Illimani', type: 'Montaña', productWebSite: 'https://example.com/illimani', whatsAppPhoneNumber: '70000004', facebookLink: 'tourillimani', facebookName: 'Tour Illimani', hasMenu: 1,
      faqs: [['¿Qué llevo?', 'Ropa abrigada y agua.'], ['¿Cuánto dura?', 'Dos días.']] },
    { name: 'Tour Titicaca', type: 'Lago', productWebSite: 'https://example.com/titicaca', faqs: [['¿Incluye almuerzo?', 'Sí, trucha del lago.']] },
    { name: 'Tour Cerrado', type: 'Lago', productWebSite: 'https://example.com/cerrado', enabled: false },
  ]],
];

(async () => {
  if ((await api('GET', '/classes/Parameter?limit=1')).results.length) return console.log('seed: already seeded');
  // Each upload is a file of its own, even of the same PNG.
  const upload = async (colour) => {
    const r = await api('POST', `/files/${colour}.png`, fs.readFileSync(path.join(__dirname, 'images', `${colour}.png`)), 'image/png');
    return { __type: 'File', name: r.name, url: r.url };
  };
  const img = {};
  for (const f of fs.readdirSync(path.join(__dirname, 'images'))) img[path.basename(f, '.png')] = await upload(path.basename(f, '.png'));
  let n = 0, photos = 0;
  for (const [cls, photoRel, rows] of BUSINESSES) {
    for (const { hasMenu, faqs, ...row } of rows) {
      const fields = { enabled: true, ...row, logo: await upload('orange'), backgroundImage: await upload('blue') };
      if (hasMenu) fields.menuImage = img.green;
      const id = await create(cls, fields);
      const rel = { addresses: [] , photos: [], faqs: [] };
      for (const [dLat, dLng, enabled, neighbourhood, secondaryPhone] of [NEAR(n++), ...(EXTRA_ADDRESSES[row.name] || [])]) {
        rel.addresses.push(await create('Address', {
          businessId: id, enabled, address: `Calle ${n} #${100 + rel.addresses.length}`, hours: '09:00 - 22:00', neighbourhood,
          mainPhone: `2-24000${n}`, secondaryPhone,
          geolocation: { __type: 'GeoPoint', latitude: CENTRE.lat + dLat, longitude: CENTRE.lng + dLng },
        }));
      }
      if (fields.enabled) for (const colour of ['red', 'grey']) {
        rel.photos.push(await create('Photo', { photo: img[colour], description: photos++ ? `${row.name}: foto ${colour}` : undefined }));
      }
      for (const [question, answer] of faqs || []) rel.faqs.push(await create('FAQ', { question, answer, tourId: id }));
      const update = { addresses: addRel('Address', rel.addresses) };
      if (rel.photos.length) update[photoRel] = addRel('Photo', rel.photos);
      if (rel.faqs.length) update.FAQs = addRel('FAQ', rel.faqs);
      await api('PUT', `/classes/${cls}/${id}`, update);
    }
  }
  await create('Parameter', {
    restaurants_cell_image: img.red, restaurants_cell_name: '¿Dónde comemos?',
    bars_cell_image: img.green, bars_cell_name: '¿Dónde tomamos?',
    leisure_cell_image: img.blue, leisure_cell_name: 'Hagamos negocios',
    business_cell_image: img.orange, business_cell_name: '¿Qué necesitas?',
    food_types: ['Criolla', 'Italiana', 'Parrilla', 'Vegetariana'],
  });
  console.log(`seed: ${n} businesses, ${photos} photos`);
})().catch((e) => { console.error(e); process.exit(1); });
