// Tabs: a strip of titles (items) over the children; a slide pager inside with tag 'inTab' moves the strip.
Emp.Tab = Emp.widget('mydefined.tab', 'NativeTab', ['switchItem']);
