Emp.page.add(new Emp.Label({value: 'EMP', fontSize: 20}));
Emp.page.render();
