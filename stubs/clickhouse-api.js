// Stand-in for the clickhouse-api server: shops, discount statistics and CSV exports computed from data.json.
// Usage: node stubs/clickhouse-api.js [port]   (the port of clickhouse.api.port)
import { data, serve } from './common.js';

const port = Number(process.argv[2] || 38063);

const round = (x) => (x == null ? null : Math.round(x * 100) / 100);
const sum = (list, f) => list.reduce((s, x) => s + f(x), 0);
const nextDay = (day) => new Date(Date.parse(day) + 86400000).toISOString().slice(0, 10);

// Receipts of the filter's shops and days; an empty code counts every discount.
function select(filter = {}) {
  const code = filter.discCode;
  const shopIds = filter.shopIds && filter.shopIds.length ? filter.shopIds : data.shops.map((s) => s.id);
  const receipts = data.receipts.filter((r) => shopIds.includes(r.shopId)).sort((a, b) => a.day.localeCompare(b.day));
  const days = receipts.map((r) => r.day);
  const time = filter.timeEnd || {};
  const from = time.from ? time.from.slice(0, 10) : days[0];
  const to = time.to ? time.to.slice(0, 10) : days[days.length - 1];
  const inRange = receipts.filter((r) => r.day >= from && r.day <= to);
  const discount = (r) => sum(r.discounts.filter((d) => !code || d.code === code), (d) => d.amount);
  const withCode = (list) => list.filter((r) => r.discounts.some((d) => !code || d.code === code));
  return { shopIds, from, to, inRange, discount, withCode };
}

function statistics(filter) {
  const { from, to, inRange, discount, withCode } = select(filter);
  const rows = [];
  for (const day of [...new Set(inRange.map((r) => r.day))]) {
    const all = inRange.filter((r) => r.day === day);
    const coded = withCode(all);
    const discountSum = sum(coded, discount);
    const prev = rows.length ? rows[rows.length - 1].totalDiscountSum : 0;
    rows.push({
      day,
      documentAmount: coded.length,
      averageDocumentSum: coded.length ? round(sum(coded, (r) => r.paid) / coded.length) : 0,
      totalDiscountSum: round(discountSum),
      documentSharePercent: round((coded.length / all.length) * 100),
      dailyDiscountDynamicPercent: prev ? round(((discountSum - prev) / prev) * 100) : null,
    });
  }
  let totalDaysCount = 0;
  for (let day = from; from && to && day <= to; day = nextDay(day)) totalDaysCount++;
  const coded = withCode(inRange);
  const paid = sum(coded, (r) => r.paid);
  const discountSum = sum(coded, discount);
  const top = (better) => rows.reduce((best, r) => (better(r, best) ? r : best), null);
  const maxDay = top((r, best) => r.totalDiscountSum > (best ? best.totalDiscountSum : 0));
  const rise = top((r, best) => r.dailyDiscountDynamicPercent > (best ? best.dailyDiscountDynamicPercent : 0));
  const fall = top((r, best) => r.dailyDiscountDynamicPercent < (best ? best.dailyDiscountDynamicPercent : 0));
  return {
    totalDaysCount,
    positiveDaysCount: rows.filter((r) => r.documentAmount > 0).length,
    totalDocumentCount: coded.length,
    totalDiscountSum: round(discountSum),
    totalAvgDocumentSum: coded.length ? round(paid / coded.length) : 0,
    totalAvgDiscountedSalesPercent: coded.length ? round((discountSum / (paid + discountSum)) * 100) : 0,
    maxDiscountDayDate: maxDay && maxDay.day,
    maxDiscountDayPercent: maxDay && round((maxDay.totalDiscountSum / discountSum) * 100),
    maxDiscountIncreaseDate: rise && rise.day,
    maxDiscountIncreasePercent: rise && rise.dailyDiscountDynamicPercent,
    maxDiscountDecreaseDate: fall && fall.day,
    maxDiscountDecreasePercent: fall && fall.dailyDiscountDynamicPercent,
    dailyStatisticData: rows,
  };
}

function exportCsv(type, filter) {
  let lines;
  if (type === 'SUMMARY') {
    lines = [['day', 'documentAmount', 'averageDocumentSum', 'totalDiscountSum', 'documentSharePercent',
      'dailyDiscountDynamicPercent']];
    statistics(filter).dailyStatisticData.forEach((r) => lines.push(Object.values(r).map((v) => v ?? '')));
  } else if (type === 'SHOP') {
    const { shopIds, inRange, discount, withCode } = select(filter);
    lines = [['shopId', 'shopName', 'documentCount', 'discountSum', 'averageDocumentSum']];
    data.shops.filter((s) => shopIds.includes(s.id)).forEach((shop) => {
      const coded = withCode(inRange.filter((r) => r.shopId === shop.id));
      const avg = coded.length ? round(sum(coded, (r) => r.paid) / coded.length) : 0;
      lines.push([shop.id, shop.name, coded.length, round(sum(coded, discount)), avg]);
    });
  } else {
    return [400, { error: `Unknown export type ${type}` }];
  }
  const csv = lines.map((line) => line.join(';')).join('\n') + '\n';
  return [200, { file: Buffer.from(csv).toString('base64') }];
}

serve('clickhouse-api', port, (method, url, body) => {
  const route = `${method} ${url.pathname}`;
  if (route === 'GET /clickhouse-api/shops') return [200, data.shops];
  if (route === 'POST /clickhouse-api/discount-statistic/detailed') return [200, statistics(body.filter)];
  if (route === 'POST /clickhouse-api/discount-statistic/export') {
    return exportCsv(url.searchParams.get('exportType'), body.filter);
  }
  return [404, { error: 'Not found' }];
});
