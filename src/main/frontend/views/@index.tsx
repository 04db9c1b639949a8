import type { ViewConfig } from '@vaadin/hilla-file-router/types.js';
import {
  Button,
  DatePicker,
  Grid,
  GridColumn,
  HorizontalLayout,
  MultiSelectComboBox,
  Notification,
  TextField,
} from '@vaadin/react-components';
import { DataService } from 'Frontend/generated/endpoints';
import type DiscountStatDataToView from 'Frontend/generated/su/obvaza/statistic/dto/view/DiscountStatDataToView';
import ExportType from 'Frontend/generated/su/obvaza/statistic/dto/ExportType';
import type Shop from 'Frontend/generated/su/obvaza/statistic/dto/Shop';
import { useEffect, useState } from 'react';

export const config: ViewConfig = {
  title: 'Discount statistics',
  loginRequired: true,
  rolesAllowed: ['DISCOUNTS_VIEW'],
};

function fail(error: unknown) {
  Notification.show(error instanceof Error ? error.message : String(error), {
    theme: 'error',
    position: 'middle',
  });
}

function saveBase64(file: string, name: string) {
  const bytes = Uint8Array.from(atob(file), (c) => c.charCodeAt(0));
  const link = document.createElement('a');
  link.href = URL.createObjectURL(new Blob([bytes], { type: 'text/csv' }));
  link.download = name;
  link.click();
  URL.revokeObjectURL(link.href);
}

export default function DiscountStatisticsView() {
  const [shops, setShops] = useState<Shop[]>([]);
  const [selectedShops, setSelectedShops] = useState<Shop[]>([]);
  const [discountCode, setDiscountCode] = useState('');
  const [startDate, setStartDate] = useState('');
  const [endDate, setEndDate] = useState('');
  const [data, setData] = useState<DiscountStatDataToView>();

  useEffect(() => {
    DataService.getShops().then(setShops, fail);
  }, []);

  const shopIds = () => selectedShops.map((shop) => shop.id ?? '');

  const load = () =>
    DataService.getData(discountCode, startDate, endDate, shopIds()).then(setData, fail);

  const exportData = (type: ExportType) =>
    DataService.exportData(discountCode, startDate, endDate, shopIds(), type).then(
      (file) => saveBase64(file, `discount-statistics-${type.toLowerCase()}.csv`),
      fail,
    );

  const figures: [string, unknown][] = data
    ? [
        ['Max discount day', `${data.maxDiscountDay ?? '-'} (${data.maxDiscountDayPercent ?? '-'} %)`],
        ['Max increase', `${data.maxDiscountIncreaseDay ?? '-'} (${data.maxDiscountIncreasePercent ?? '-'} %)`],
        ['Max decrease', `${data.maxDiscountDecreaseDay ?? '-'} (${data.maxDiscountDecreasePercent ?? '-'} %)`],
        ['Days with discount', `${data.positiveDaysCount ?? '-'} of ${data.totalDaysCount ?? '-'}`],
        ['Average discounted sales, %', data.totalAvgDiscountedSalesPercent],
        ['Average document sum', data.totalAvgDocumentSum],
        ['Total discount sum', data.totalDiscountSum],
        ['Document count', data.totalDocumentCount],
      ]
    : [];

  return (
    <div style={{ padding: '1em' }}>
      <HorizontalLayout theme="spacing" style={{ alignItems: 'baseline', flexWrap: 'wrap' }}>
        <TextField label="Discount code" value={discountCode} onValueChanged={(e) => setDiscountCode(e.detail.value)} />
        <DatePicker label="Start date" value={startDate} onValueChanged={(e) => setStartDate(e.detail.value)} />
        <DatePicker label="End date" value={endDate} onValueChanged={(e) => setEndDate(e.detail.value)} />
        <MultiSelectComboBox
          label="Shops"
          items={shops}
          itemIdPath="id"
          itemLabelPath="name"
          selectedItems={selectedShops}
          onSelectedItemsChanged={(e) => setSelectedShops(e.detail.value)}
        />
        <Button theme="primary" onClick={load}>
          Show
        </Button>
        <Button onClick={() => exportData(ExportType.SUMMARY)}>Export summary</Button>
        <Button onClick={() => exportData(ExportType.SHOP)}>Export by shop</Button>
      </HorizontalLayout>
      <dl>
        {figures.map(([label, value]) => (
          <div key={label}>
            <dt style={{ display: 'inline', fontWeight: 'bold' }}>{label}: </dt>
            <dd style={{ display: 'inline', margin: 0 }}>{String(value ?? '-')}</dd>
          </div>
        ))}
      </dl>
      <Grid items={data?.discountStatistics ?? []}>
        <GridColumn path="day" header="Day" />
        <GridColumn path="documentAmount" header="Documents" />
        <GridColumn path="averageDocumentSum" header="Average document sum" />
        <GridColumn path="discountSum" header="Discount sum" />
        <GridColumn path="documentSharePercent" header="Document share, %" />
        <GridColumn path="dailyDiscountDynamicPercent" header="Daily dynamic, %" />
      </Grid>
    </div>
  );
}
