-- Stand-in dos servidores de dados do fabricante: o banco ceres no PostgreSQL desta máquina,
-- um schema por DAO (ceres, bot e um por laboratório), com uma pequena amostra.
-- Carregar: psql -v ON_ERROR_STOP=1 -h 127.0.0.1 -U postgres -f stubs/db/ceres.sql
drop database if exists ceres with (force);
create database ceres;
\c ceres

create schema ceres;
create schema bot;
create schema lab_exemplo;

create table ceres.cliente (
    id bigint primary key,
    codlab_nome text not null
);

create sequence bot.seq;

create table bot.bot_config (
    id bigint primary key,
    numero text not null unique,
    cliente bigint not null references ceres.cliente,
    mensagem_inicial text,
    mensagem_encerrado_cliente text,
    mensagem_fora_de_horario text,
    habilitar_verificacao_horario boolean not null default false,
    segunda_manha_inicio text, segunda_manha_fim text, segunda_tarde_inicio text, segunda_tarde_fim text,
    terca_manha_inicio text, terca_manha_fim text, terca_tarde_inicio text, terca_tarde_fim text,
    quarta_manha_inicio text, quarta_manha_fim text, quarta_tarde_inicio text, quarta_tarde_fim text,
    quinta_manha_inicio text, quinta_manha_fim text, quinta_tarde_inicio text, quinta_tarde_fim text,
    sexta_manha_inicio text, sexta_manha_fim text, sexta_tarde_inicio text, sexta_tarde_fim text,
    sabado_manha_inicio text, sabado_manha_fim text, sabado_tarde_inicio text, sabado_tarde_fim text,
    domingo_manha_inicio text, domingo_manha_fim text, domingo_tarde_inicio text, domingo_tarde_fim text
);

create table bot.setor_bot (
    id bigint primary key,
    bot_config bigint not null references bot.bot_config,
    numero integer not null,
    nome text not null,
    tipo text not null,
    view_usuarios text
);

create table bot.protocolo (
    id bigserial primary key,
    bot_config bigint not null references bot.bot_config,
    numero text not null,
    responsavel text not null,
    fluxo text not null,
    status text,
    identificacao text,
    tentativas_segunda_via integer not null default 0
);

create table bot.mensagem_bot (
    id bigint primary key,
    bot_config bigint not null references bot.bot_config,
    protocolo bigint references bot.protocolo,
    numero text,
    sender_number text,
    sender_name text,
    text text,
    messageid text,
    type text,
    timestamp timestamp
);

create function bot.func_server_time() returns timestamp language sql as 'select localtimestamp';

-- O protocolo aberto do cliente nesse bot, ou um novo; encerrado pelo usuário não está aberto.
create function bot.fnc_obter_ou_criar_protocolo(p_bot_config bigint, p_numero text) returns bigint
language plpgsql as $$
declare
    v_id bigint;
begin
    select id into v_id from bot.protocolo
     where bot_config = p_bot_config and numero = p_numero and status is distinct from 'ENCERRADO_USUARIO'
     order by id desc limit 1;
    if v_id is null then
        insert into bot.protocolo (bot_config, numero, responsavel, fluxo, tentativas_segunda_via)
        values (p_bot_config, p_numero, 'BOT', 'FLUXO_INICIAL', 0) returning id into v_id;
    end if;
    return v_id;
end $$;

create table lab_exemplo.view_pessoa (
    id bigint primary key,
    nome text,
    cod1 text
);

create table lab_exemplo.view_pedido (
    id bigint primary key,
    numero integer,
    ano integer,
    view_numero_ano text,
    view_cliente_nome text,
    view_fazenda_nome text,
    view_fazenda_proprietario text,
    dataceres_aguardar_pagamento boolean not null default false,
    view_fatura_datapagamento date,
    previsao date,
    cliente bigint
);

create table lab_exemplo.view_laudoanexo (
    id bigint primary key,
    view_pedido_id bigint,
    view_laudo_numero integer,
    view_laudo_ano integer,
    view_laudo_numero_ano text,
    view_laudo_data date,
    view_laudo_aprovacao date,
    view_laudo_cancelado boolean not null default false,
    nome text,
    bucket text,
    view_s3 text
);

create table lab_exemplo.view_fatura (
    id bigint primary key,
    numero integer,
    data date,
    cobranca bigint,
    saldodevedor numeric(12,2),
    dataceres_id text
);

-- Amostra
insert into ceres.cliente values (1, 'lab_exemplo');

insert into bot.bot_config (id, numero, cliente, mensagem_inicial, mensagem_encerrado_cliente, mensagem_fora_de_horario,
    habilitar_verificacao_horario,
    segunda_manha_inicio, segunda_manha_fim, segunda_tarde_inicio, segunda_tarde_fim,
    terca_manha_inicio, terca_manha_fim, terca_tarde_inicio, terca_tarde_fim,
    quarta_manha_inicio, quarta_manha_fim, quarta_tarde_inicio, quarta_tarde_fim,
    quinta_manha_inicio, quinta_manha_fim, quinta_tarde_inicio, quinta_tarde_fim,
    sexta_manha_inicio, sexta_manha_fim, sexta_tarde_inicio, sexta_tarde_fim,
    sabado_manha_inicio, sabado_manha_fim)
values (1, '5511900000000', 1, 'Olá! Bem-vindo ao Laboratório Exemplo. Escolha uma opção:',
    'Atendimento encerrado. Obrigado pelo contato!', 'Estamos fora do horário de atendimento.', false,
    '08:00', '12:00', '13:00', '18:00', '08:00', '12:00', '13:00', '18:00', '08:00', '12:00', '13:00', '18:00',
    '08:00', '12:00', '13:00', '18:00', '08:00', '12:00', '13:00', '18:00', '08:00', '12:00');

insert into bot.setor_bot values
    (1, 1, 1, 'Segunda via de laudo', 'Segunda via laudo', null),
    (2, 1, 2, 'Financeiro', 'Setor', 'view_usuarios_financeiro'),
    (3, 1, 3, 'Segunda via de fatura', 'Segunda via fatura', null),
    (4, 1, 4, 'Encerrar atendimento', 'Encerrar', null);

insert into lab_exemplo.view_pessoa values
    (1, 'João da Silva', '123.456.789-09'),
    (2, 'Agropecuária Exemplo Ltda', '12.345.678/0001-95');

insert into lab_exemplo.view_pedido values
    (10, 100, 2025, '100/2025', 'João da Silva', 'Fazenda Boa Vista', 'José da Silva', false, null, '2025-03-10', 1),
    (11, 101, 2025, '101/2025', 'João da Silva', null, null, false, null, '2025-04-20', 1),
    (12, 102, 2025, '102/2025', 'Agropecuária Exemplo Ltda', 'Sítio Alegre', null, true, null, '2025-05-05', 2);

insert into lab_exemplo.view_laudoanexo values
    (20, 10, 1, 2025, '1/2025', '2025-03-08', '2025-03-09', false, 'Análise de solo', 'laudos-exemplo', 'laudo-1-2025.pdf'),
    (21, 10, 2, 2025, '2/2025', '2025-03-08', null, false, 'Análise foliar', 'laudos-exemplo', 'laudo-2-2025.pdf'),
    (22, 12, 3, 2025, '3/2025', '2025-05-01', '2025-05-02', false, 'Análise de solo', 'laudos-exemplo', 'laudo-3-2025.pdf');

insert into lab_exemplo.view_fatura values
    (30, 500, '2025-03-01', 1, 150.00, 'fat-500'),
    (31, 501, '2025-02-01', 1, 0, 'fat-501'),
    (32, 502, '2025-01-01', 1, 80.00, null);
